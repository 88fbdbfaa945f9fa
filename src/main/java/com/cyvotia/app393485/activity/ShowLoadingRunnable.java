/*
 * Puts the audio controls into the paused state, with the play button shown and the pause button
 * gone. The progress bar is left unchanged.
 */
package com.cyvotia.app393485.activity;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {
    private AudioPlayerCallback holder;

    ShowLoadingRunnable(AudioPlayerCallback audioPlayerCallback) {
        this.holder = audioPlayerCallback;
    }

    @Override
    public void run() {
        holder.playButton.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.GONE);
    }
}
