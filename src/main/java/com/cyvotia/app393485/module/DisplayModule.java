/*
 * Captures the default display's metrics and the context's resources in onInit for other code to
 * read. The metrics are filled once and are not refreshed here afterwards.
 */
package com.cyvotia.app393485.module;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayModule extends BaseModule {
    private DisplayMetrics metrics;
    private Resources resources;

    @Override
    protected final boolean onInit(Context context) {
        this.metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(this.metrics);
        this.resources = context.getResources();
        return true;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return this.metrics;
    }

    public final Resources getResources() {
        return this.resources;
    }
}
