/*
 * UI step for the audio player callback that ends the loading state. It hides the progress bar and
 * shows the pause button in place of the play button.
 */
package com.cyvotia.app393485.activity;

import android.view.View;

final class ResetContentRunnable implements Runnable {
    private AudioPlayerCallback holder;

    ResetContentRunnable(AudioPlayerCallback audioPlayerCallback) {
        this.holder = audioPlayerCallback;
    }

    @Override
    public void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
    }
}
