/*
 * Progress-thread subclass that mirrors playback and buffering onto the seek bar held by the
 * VideoPreparedListener that created it, and starts playback once enough is buffered. onProgress
 * scales a 0–1 fraction, while onBufferProgress divides by 100, treating its value as a 0–100
 * percentage.
 */
package com.cyvotia.app393485.activity;

import android.widget.VideoView;

import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.media.video.VideoProgressThread;

final class VideoProgressListener extends VideoProgressThread {
    final VideoPreparedListener owner;

    VideoProgressListener(VideoPreparedListener videoPreparedListener, VideoView videoView) {
        super(videoView);
        this.owner = videoPreparedListener;
    }

    @Override
    public void onProgress(float percentage) {
        // For example, a bar max of 1000 and a fraction of 0.25 give progress 250.
        int progress = (int) (owner.seekBar.getMax() * percentage);
        owner.seekBar.setProgress(progress);
    }

    @Override
    public void onBufferProgress(float percentage) {
        ServiceModule.getLogger().info("Video buffer at " + percentage);

        // While not yet prepared, playback starts if bufferPercent is not positive or the buffer
        // passes it; otherwise a buffering message is posted.
        if (!owner.activity.prepared && (owner.activity.bufferPercent <= 0 || percentage > owner.activity.bufferPercent)) {
            // Marked prepared before the start is posted, so later buffer updates no longer take
            // this branch and playback is started only once.
            VideoViewActivityNew.markPrepared(owner.activity);
            owner.activity.runOnUiThread(new PlaybackStartRunnable(this));
        } else {
            // Shows buffering as a share of the required level: a buffer of 30 with bufferPercent
            // 60 gives 50.
            float bufferProgressPercent = (percentage / owner.activity.bufferPercent) * 100;
            owner.activity.runOnUiThread(new BufferingMessageRunnable(this, bufferProgressPercent));
        }

        // With a bar max of 1000 and a buffer of 40, the secondary progress becomes 400.
        int progress = (int) (owner.seekBar.getMax() * (percentage / 100));
        owner.seekBar.setSecondaryProgress(progress);
    }
}
