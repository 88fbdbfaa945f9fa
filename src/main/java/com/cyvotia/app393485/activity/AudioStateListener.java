/*
 * Handles a tap on the page's audio link: it first shows the audio bar if it is hidden, then
 * decides whether playback of the entry's audio must start. A URL counts as fresh when the
 * controller has no current URL or its URL differs from the entry's playable audio URL, and fresh
 * audio that is still playing is paused first. When the player is idle or the URL is fresh, the
 * bar returns to its loading state and resume is called. A tap while the same URL is already
 * playing changes nothing beyond showing the bar.
 */
package com.cyvotia.app393485.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.web.UrlCallback;

final class AudioStateListener implements UrlCallback {
    private WebViewActivity activity;

    AudioStateListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(String url) {
        View audioBar = activity.findViewById(R.id.audio_player);
        if (!activity.audioBarShown) {
            audioBar.getParent().bringChildToFront(audioBar);
            audioBar.setVisibility(View.VISIBLE);
            Animation slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
            slideDown.setFillAfter(true);
            audioBar.startAnimation(slideDown);
            activity.audioBarShown = true;
            activity.audioPlayer.startProgressTracking();
        }
        boolean playing = activity.audioPlayer.isPlaying();
        String playingUrl = activity.audioPlayer.getCurrentUrl();
        boolean urlIsFresh = playingUrl == null || !activity.entry.getPlayableAudioUrl().equals(playingUrl);

        if (urlIsFresh && playing) {
            // pause and start over.
            activity.audioPlayer.pause();
        }

        if (!playing || urlIsFresh) {
            View audioLayout = activity.findViewById(R.id.audio_player);

            ImageView playImageButton = (ImageView) audioLayout.findViewById(R.id.audiobar_play);
            ImageView pauseImageButton = (ImageView) audioLayout.findViewById(R.id.audiobar_pause);
            ProgressBar audioProgress = (ProgressBar) audioLayout.findViewById(R.id.audiobar_spinner);
            audioProgress.setVisibility(View.VISIBLE);
            playImageButton.setVisibility(View.GONE);
            pauseImageButton.setVisibility(View.GONE);
            // Zeroing both progress values clears the previous position and buffer before the
            // controller reports new ones.
            activity.seekBar.setProgress(0);
            activity.seekBar.setSecondaryProgress(0);
            activity.audioPlayer.resume();
        }

    }
}
