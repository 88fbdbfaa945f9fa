package com.cyvotia.app393485.activity;

import com.cyvotia.app393485.R;

/**
 * Runs when the video can start: it dismisses the owner's progress dialog, starts the activity's
 * VideoView, shows the controls, schedules them to hide and sets the play button to the pause
 * icon.
 */
final class PlaybackStartRunnable implements Runnable {
    private VideoProgressListener holder;

    PlaybackStartRunnable(VideoProgressListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.owner.progressDialog.dismiss();
        holder.owner.activity.videoView.start();
        holder.owner.activity.showControls();
        holder.owner.activity.scheduleHide();
        holder.owner.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
