package com.cyvotia.app393485.activity;

import java.util.TimerTask;

/**
 * Timer task that, on every run, posts a ResetVideoRunnable to the activity's UI thread, because a
 * TimerTask runs on the timer's own thread.
 */
final class VideoPollTask extends TimerTask {
    final VideoViewActivityNew activity;

    VideoPollTask(VideoViewActivityNew activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new ResetVideoRunnable(this));
    }
}
