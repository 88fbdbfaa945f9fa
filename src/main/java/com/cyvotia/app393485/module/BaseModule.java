/*
 * Base for the app's modules: it makes init and release run once each and leaves the start, stop,
 * pause and resume hooks empty for subclasses to override. Subclasses supply onInit and may
 * override onRelease.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseModule implements Lifecycle {
    private boolean initialized;

    public BaseModule() {
        this.initialized = false;
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    protected void onRelease(Context context) throws IOException {
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public final void init(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
        if (!this.initialized) {
            // The flag takes onInit's result, so a module that returns false, or throws, stays
            // uninitialized, and a later init call runs onInit again.
            this.initialized = onInit(context);
        }
    }

    @Override
    public final void release(Context context) throws IOException {
        if (this.initialized) {
            // Cleared before onRelease, so even if onRelease throws the module counts as released
            // and can be initialized again.
            this.initialized = false;
            onRelease(context);
        }
    }

    protected abstract boolean onInit(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
}
