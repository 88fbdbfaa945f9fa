/*
 * On playback completion, rewinds the video to its start and shows the play icon, so the next play
 * tap starts again from the beginning.
 */
package com.cyvotia.app393485.activity;

import android.media.MediaPlayer;

import com.cyvotia.app393485.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoViewActivityNew activity;

    VideoCompletionListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }
}
