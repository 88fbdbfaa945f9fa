package com.cyvotia.app393485.activity;

import android.view.View;

/**
 * Pause button on the audio bar: it pauses the audio controller, but only while the bar is shown,
 * so clicks at any other time do nothing.
 */
final class PauseClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    PauseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.audioBarShown) {
            this.activity.audioPlayer.pause();
        }
    }
}
