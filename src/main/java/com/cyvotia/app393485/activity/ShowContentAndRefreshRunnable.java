package com.cyvotia.app393485.activity;

import android.view.View;

/**
 * Puts the controls into the playing state, then tells the audio player to start playback.
 */
final class ShowContentAndRefreshRunnable implements Runnable {
    private AudioPlayerCallback holder;

    ShowContentAndRefreshRunnable(AudioPlayerCallback audioPlayerCallback) {
        this.holder = audioPlayerCallback;
    }

    @Override
    public void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
        // Called after the controls switch, so playback starts once the UI already shows the pause
        // button.
        holder.activity.audioPlayer.play();
    }
}
