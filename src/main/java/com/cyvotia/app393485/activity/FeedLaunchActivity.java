/*
 * Entry screen that prepares the shared managers, then refreshes one feed and passes the start of
 * the web view screen to a LaunchCallback. The web view intent carries all of this activity's
 * extras plus, when needed, an "entry_url" copied from "id". Any failure during setup is reported
 * and stray audio playback is stopped.
 */
package com.cyvotia.app393485.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.media.audio.AudioController;

public class FeedLaunchActivity extends BaseActivity {

    /**
     * Launches the web view screen through a callback once its resource has been requested.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        try {
            setContentView(R.layout.loading_screen);

            getWindow().setWindowAnimations(0);

            // SystemManager is initialised before its storage manager, and both before the feed
            // repository is used below.
            SystemManager.getInstance().init(this);
            SystemManager.getInstance().getStorageManager().init(this);

            Intent webViewIntent=new Intent(this, WebViewActivity.class);
            webViewIntent.putExtras(getIntent().getExtras());
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            String entryUrl = getIntent().getExtras().getString("id");
            // "id" is copied only when no "entry_url" was given and "id" exists; for example
            // extras {id:"42"} gain entry_url "42", while an existing entry_url is kept unchanged.
            if(getIntent().getExtras().getString("entry_url")==null && entryUrl!=null){
                webViewIntent.putExtra("entry_url", entryUrl);
            }
            
            
            String url=getIntent().getExtras().getString("url");
            SystemManager.getInstance().getResourceManager().getFeedRepository().refreshFeed(url, new LaunchCallback(this, webViewIntent));
        } catch(Exception t) {
            ErrorReporter.report(t);

            // Stopping audio has its own try, so a failure there is reported separately and never
            // escapes onCreate.
            try {
                // try to kill any stray audio
                AudioController audio=new AudioController();
                audio.bindAudioService();
                audio.stop();
                audio.unbindAudioService();
            } catch(Exception f) {
                ErrorReporter.report(f);
            }
        }
    }
}
