package com.cyvotia.app393485.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Starts the progress thread once the player is prepared.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoViewActivityNew activity;
    final SeekBar seekBar;
    final ProgressDialog progressDialog;

    VideoPreparedListener(VideoViewActivityNew videoViewActivityNew, SeekBar seekBar, ProgressDialog progressDialog) {
        this.activity = videoViewActivityNew;
        this.seekBar = seekBar;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each call stops the previous thread and replaces progressThread with a new one, so the
        // seek listener always pauses and resumes the latest one.
        if (activity.progressThread != null) {
            activity.progressThread.stopMonitoring();
        }
        activity.progressThread = new VideoProgressListener(this, activity.videoView);
        activity.progressThread.start();
    }
}
