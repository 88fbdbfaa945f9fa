/*
 * Splash screen that initialises each shared manager, then either moves on at once or shows a
 * splash while the current or default feed refreshes. Two paths lead on: the feed's callback
 * message 10001, which waits out the configured minimum display time, and a daemon
 * SplashDelayThread given the maximum delay. openNextScreen starts the login screen or the main
 * screen and finishes the splash.
 */
package com.cyvotia.app393485.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.m.HistoryEntry;
import com.cyvotia.app393485.login.LoginActivity;
import com.cyvotia.app393485.a.Strings;

public class SplashActivity extends BaseActivity {
    /**
     * Set when the splash layout is shown; handleMessage measures elapsed display time from it.
     */
    long startTime;
    boolean feedLoaded=false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        feedLoaded=false;

        try {
            // Managers are initialised in this order before any of them is used below, including
            // the config read for the splash URL.
            SystemManager.getInstance().getLogger().init(this);
            SystemManager.getInstance().getFileManager().init(this);
            SystemManager.getInstance().getActionManager().init(this);
            SystemManager.getInstance().getNetworkManager().init(this);
            SystemManager.getInstance().getPhotoManager().init(this);
            SystemManager.getInstance().getStorageManager().init(this);
            SystemManager.getInstance().getResourceManager().init(this);

            ServiceModule.getLogger().debug("Splash Activity Starting");
            getWindow().setWindowAnimations(0);

            // With no splash URL configured, no splash layout is shown and the next screen opens
            // straight away.
            if(Strings.isBlankOrNull(SystemManager.getInstance().getFileManager().getConfig().getSplashUrl())) {
                openNextScreen();
            } else {
                setContentView(R.layout.splash_screen);
                startTime=System.currentTimeMillis();

                // We need to load the web resource
                int maxDelay=SystemManager.getInstance().getFileManager().getSettings().getInt("splash.max.ms", 5000);
                final HistoryEntry entry=SystemManager.getInstance().getActionManager().getCurrentEntry();
                final String url;
                if(entry!=null) {
                    url=entry.url;
                } else {
                    url=SystemManager.getInstance().getFileManager().getConfig().getDefaultSection().getUrl();
                }
                final SplashCallback callback=new SplashCallback(this);
                SystemManager.getInstance().getResourceManager().getFeedRepository().refreshFeed(url, callback);
                Thread waitThread=new SplashDelayThread(this, maxDelay, callback);
                // As a daemon, the wait thread does not keep the process alive on its own.
                waitThread.setDaemon(true);
                waitThread.start();
            }
        } catch(Exception e) {
            // Any setup failure is reported and the app still moves past the splash.
            ErrorReporter.report(e);
            openNextScreen();
        }
    }

    final void openNextScreen() {
        // either open the main activity or the secure login screen
        ServiceModule.getLogger().debug("Splash screen going to main...");

        if(SystemManager.getInstance().getFileManager().getConfig().isLoginRequired()) {
            String url=SystemManager.getInstance().getFileManager().getConfig().getLoginUrl();
            Intent intent=new Intent(this, LoginActivity.class);
            intent.putExtra("com.cyvotia.app393485.UiExtra.URL", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // finish() removes the splash from the back stack, and overridePendingTransition(0, 0)
            // right after it suppresses the transition animation.
            finish();
            overridePendingTransition(0, 0);
        } else {
            Intent intent=new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch(msg.what) {
        case 10001:
            try {
                feedLoaded=true;
                int minDelay=SystemManager.getInstance().getFileManager().getSettings().getInt("splash.min.ms", 3000);
                long elapsed=System.currentTimeMillis()-startTime;
                // Example: with the default 3000 ms minimum, a feed loaded after 1200 ms sleeps
                // 1800 ms, while one loaded after 3500 ms gives a negative delay and no sleep.
                long delay=minDelay-elapsed;
                if(delay>0) {
                    try {
                        Thread.sleep(delay);
                    } catch(InterruptedException e) {
                    }
                }
            } catch(Exception e) {
                ErrorReporter.report(e);
            } finally {
                // Running in finally means the next screen opens even when reading settings
                // throws.
                openNextScreen();
            }
            break;
        }
    }
}
