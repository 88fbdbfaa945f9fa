package com.cyvotia.app393485.activity;

import android.view.View;

/**
 * Puts the controls into the playing state, then tells the audio player that playback has started.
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
        // Called after the controls switch, so the player is told once the UI already shows the
        // pause button.
        holder.activity.audioPlayer.onPlaybackStarted();
    }
}
