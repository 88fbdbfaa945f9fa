package com.cyvotia.app393485.activity;

import android.view.View;

/**
 * Play button on the audio bar: it tells the audio controller to play, ignoring clicks unless the
 * audio bar is currently shown.
 */
final class PlayClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    PlayClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.audioBarShown) {
            this.activity.audioPlayer.play();
        }
    }
}
