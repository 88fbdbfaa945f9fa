/*
 * UI step for the audio player callback that hides the progress bar and shows the pause button
 * instead of the play button, marking playback as under way.
 */
package com.cyvotia.app393485.activity;

import android.view.View;

final class ShowMainViewRunnable implements Runnable {
    private AudioPlayerCallback holder;

    ShowMainViewRunnable(AudioPlayerCallback audioPlayerCallback) {
        this.holder = audioPlayerCallback;
    }

    @Override
    public void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
    }
}
