package com.cyvotia.app393485.activity;

import android.content.Intent;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.ValueCallback;

final class LaunchCallback implements ValueCallback {
    private FeedLaunchActivity f;

    private Intent i;

    LaunchCallback(FeedLaunchActivity f, Intent i) {
        this.f = f;
        this.i = i;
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
        f.startActivity(i);
        f.finish();
        f.overridePendingTransition(0, 0);
    }
}
