/*
 * Click listener that toggles video playback. While the controls are visible and the video is
 * prepared, it pauses a playing video or starts a stopped one, and swaps the button icon to match.
 */
package com.cyvotia.app393485.activity;

import android.view.View;

import com.cyvotia.app393485.R;

final class PlayPauseClickListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    PlayPauseClickListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public void onClick(View view) {
        if (activity.controlsVisible) {
            if (activity.prepared) {
                if (activity.videoView.isPlaying()) {
                    activity.videoView.pause();
                    // The icon shows the action the next tap will take: play after pausing, pause
                    // after starting.
                    activity.playButton.setImageResource(R.drawable.play_icon);
                } else {
                    activity.videoView.start();
                    activity.playButton.setImageResource(R.drawable.pause_icon);
                }
            }
        }
    }
}
