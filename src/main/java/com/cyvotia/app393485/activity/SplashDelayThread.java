package com.cyvotia.app393485.activity;

import com.cyvotia.app393485.SystemManager;

/**
 * Waits up to maxDelay ms for the first feed to load; if it has not loaded by then, moves to the next screen.
 */
final class SplashDelayThread extends Thread {
    private SplashActivity activity;
    private int maxDelay;
    private SplashCallback callback;

    public SplashDelayThread(SplashActivity activity, int maxDelay, SplashCallback callback) {
        this.activity = activity;
        this.maxDelay = maxDelay;
        this.callback = callback;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        // Polls every 100 ms. With maxDelay 2000 and a start 500 ms earlier, it sleeps about 15
        // times. An interrupt does not end the wait.
        while (time - activity.startTime < maxDelay && !activity
                .feedLoaded) {
            try {
                Thread.sleep(100);
                time = System.currentTimeMillis();
            } catch (InterruptedException e) {
            }
        }
        // move on only if the flag was not set while waiting
        if (!activity.feedLoaded) {
            SystemManager.getInstance().getResourceManager().getFeedRepository().clearCache();
            // tell handler to move on to next screen
            callback.timedOut = true;
            activity.openNextScreen();
        }
    }
}
