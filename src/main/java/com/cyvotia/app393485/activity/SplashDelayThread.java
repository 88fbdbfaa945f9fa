package com.cyvotia.app393485.activity;

import com.cyvotia.app393485.SystemManager;

/**
 * Keeps the splash screen up for at least minDelay ms, then moves to the next screen.
 */
final class SplashDelayThread extends Thread {
    private SplashActivity activity;
    private int minDelay;
    private SplashCallback state;

    public SplashDelayThread(SplashActivity activity, int minDelay, SplashCallback state) {
        this.activity = activity;
        this.minDelay = minDelay;
        this.state = state;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        // Polls every 100 ms. With minDelay 2000 and a start 500 ms earlier, it sleeps about 15
        // times. An interrupt does not end the wait.
        while (time - activity.startTime < minDelay && !activity
                .minTimeElapsed) {
            try {
                Thread.sleep(100);
                time = System.currentTimeMillis();
            } catch (InterruptedException e) {
            }
        }
        // move on only if the flag was not set while waiting
        if (!activity.minTimeElapsed) {
            SystemManager.getInstance().getResourceManager().getFeedRepository().clearCache();
            // tell handler to move on to next screen
            state.started = true;
            activity.openNextScreen();
        }
    }
}
