package com.cyvotia.app393485.activity;

/**
 * Runs the activity's URL check.
 */
final class ResetVideoRunnable implements Runnable {
    private VideoPollTask holder;

    ResetVideoRunnable(VideoPollTask videoPollTask) {
        this.holder = videoPollTask;
    }

    @Override
    public void run() {
        holder.activity.checkForUrl();
    }
}
