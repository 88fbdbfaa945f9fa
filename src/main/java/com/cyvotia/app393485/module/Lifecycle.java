/*
 * The contract the app's modules follow: init and release around start, stop, pause and resume
 * callbacks, plus whether the module is required.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Lifecycle {
    void init(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    void release(Context context) throws IOException;

    void onStart(Context context);

    void onStop(Context context);

    void onPause(Context context);

    void onResume(Context context);

    boolean isRequired();
}
