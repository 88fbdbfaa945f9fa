/*
 * Runnable holding a VideoPollTask; when run, it passes the task's activity to the static
 * VideoViewActivityNew.hideControls.
 */
package com.cyvotia.app393485.activity;

/**
 * Hides the activity's controls.
 */
final class ResetVideoRunnable implements Runnable {
    private VideoPollTask holder;

    ResetVideoRunnable(VideoPollTask videoPollTask) {
        this.holder = videoPollTask;
    }

    @Override
    public void run() {
        VideoViewActivityNew.hideControls(holder.activity);
    }
}
