/*
 * Load callback for SplashActivity. A failure is reported. A success sends empty message 10001 to
 * the splash activity's handler, unless timedOut has been set. The flag starts false and is
 * package-visible; once it is true, a late success sends nothing.
 */
package com.cyvotia.app393485.activity;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.ValueCallback;

final class SplashCallback implements ValueCallback {
    private SplashActivity splashActivity;
    boolean timedOut;

    SplashCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
        this.timedOut = false;
    }

    @Override
    public final void onComplete(Object result, Integer id) {
        // nothing to do
    }

    @Override
    public final void onFailure(Exception e, Integer id) {
        ErrorReporter.report(e);
    }

    @Override
    public final void onMessage(String message) {
        // do nothing
    }

    @Override
    public final void onSuccess(Object result, Integer id) {
        if (!this.timedOut) {
            this.splashActivity.getHandler().sendEmptyMessage(10001);
        }
    }
}
