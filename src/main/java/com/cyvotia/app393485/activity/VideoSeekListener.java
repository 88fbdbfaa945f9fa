/*
 * Seek-bar listener for the video screen. When a touch starts, it cancels the pending hide of the
 * controls and pauses the progress thread if playing. When the touch ends, it seeks to the chosen
 * spot, resumes monitoring and schedules the hide again.
 */
package com.cyvotia.app393485.activity;

import android.widget.SeekBar;

final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
    private VideoViewActivityNew activity;

    VideoSeekListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // after touching ends, resume play and re-queue the hide
        if (activity.controlsVisible) {
            int progress = seekBar.getProgress();
            // Maps the bar position to milliseconds: progress 300 of max 1000 on a 60000 ms video
            // gives 0.3 × 60000 = 18000.
            float percent = (float) progress / (float) seekBar.getMax();
            percent *= activity.videoView.getDuration();
            activity.videoView.seekTo((int) percent);

            // if currently playing, resume
            if (activity.videoView.isPlaying()) {
                activity.progressThread.resumeMonitoring();
            }
            activity.scheduleHide();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // if currently playing, pause and cancel the overlay hide task
        activity.cancelHideTask();
        if (activity.controlsVisible) {
            if (activity.videoView.isPlaying()) {
                activity.progressThread.pause();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
