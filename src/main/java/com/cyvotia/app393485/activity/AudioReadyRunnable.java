/*
 * Runs on the UI thread when the audio controller reports ready, and does nothing unless the
 * player is actually playing. The first time, it brings the audio bar to the front, slides it down
 * and starts progress tracking. Each time, it hides the spinner and play button and shows the
 * pause button.
 */
package com.cyvotia.app393485.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvotia.app393485.R;

final class AudioReadyRunnable implements Runnable {
    private AudioPlayerCallback callback;

    AudioReadyRunnable(AudioPlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        WebViewActivity activity = callback.activity;
        if (activity.audioPlayer.isPlaying()) {
            View audioLayout = activity.findViewById(R.id.audio_player);
            // audioBarShown keeps the animation and startProgressTracking from running twice;
            // AudioStateListener and hideAudioBar use the same flag.
            if (!activity.audioBarShown) {
                audioLayout.getParent().bringChildToFront(audioLayout);
                audioLayout.setVisibility(View.VISIBLE);
                Animation slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
                slideDown.setFillAfter(true);
                audioLayout.startAnimation(slideDown);
                activity.audioBarShown = true;
                activity.audioPlayer.startProgressTracking();
            }
            callback.progressBar.setVisibility(View.GONE);
            callback.playButton.setVisibility(View.GONE);
            callback.pauseButton.setVisibility(View.VISIBLE);
        }
    }
}
