/*
 * Launch callback for FeedLaunchActivity. A failure is only reported and leaves the launcher on
 * screen. A success starts the stored intent and finishes the launcher, and the completion and
 * message events are ignored.
 */
package com.cyvotia.app393485.activity;

import android.content.Intent;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.ValueCallback;

final class LaunchCallback implements ValueCallback {
    private FeedLaunchActivity activity;

    private Intent intent;

    LaunchCallback(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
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
        activity.startActivity(intent);
        activity.finish();
        // Passing 0, 0 right after startActivity and finish turns off the enter and exit
        // animations for this switch.
        activity.overridePendingTransition(0, 0);
    }
}
