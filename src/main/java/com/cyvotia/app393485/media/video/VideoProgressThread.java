package com.cyvotia.app393485.media.video;

import android.widget.VideoView;

/**
 * Monitors the progress of a {@link android.widget.VideoView} instance.
 */
public abstract class VideoProgressThread extends Thread
{
    /**
     * Polls every 500 ms. Both callbacks run on this thread, not the UI thread.
     */
    private VideoView videoView;
    private int duration;
    // Set at construction, so a stopMonitoring() that comes before run() starts is not undone.
    private boolean running = true;
    private long pollIntervalMs = 500;
    private int lastPosition = -1;
    private int lastBufferPercentage = -1;
    private boolean paused = false;

    /**
     * Monitors the playing progress of the specified {@link android.widget.VideoView} instance.
     * @param videoView The {@link android.widget.VideoView} instance.
     */
    public VideoProgressThread(VideoView videoView)
    {
        this.videoView = videoView;
        // Duration is read once, so progress is position divided by the length known at
        // construction: 30000 of 120000 ms gives 0.25.
        this.duration = videoView.getDuration();
        // Daemon, so this thread does not keep the process alive.
        setDaemon(true);
    }

    /**
     * Polls the video view until stopped.
     */
    @Override
    public void run() {
        while (running)
        {
                    // Only report progress while the video is playing.
                    if (videoView.isPlaying())
                    {
                        int pos = videoView.getCurrentPosition();
                        if (lastPosition != pos) {
                            onProgress((float) pos / (float) duration);
                            lastPosition = pos;
                        }
                    }
            // Buffer percentage (0 to 100) is reported whether or not the video is playing, but
            // only when it changes.
            int bufferPercentage = videoView.getBufferPercentage();
            if ( lastBufferPercentage != bufferPercentage ) {
                onBufferProgress( bufferPercentage );
                lastBufferPercentage = bufferPercentage;
            }
            synchronized (this)
            {
                try
                {
                    // While paused it waits with no timeout until resumeMonitoring or
                    // stopMonitoring notifies.
                    if (running) {
                        if (paused)
                            wait();
                        else
                            wait(pollIntervalMs);
                    }
                }
                catch (InterruptedException e)
                {
                    // Do nothing.
                }
            }
        }
    }

    /**
     * Pause the thread.
     */
    public final void pause() {
        // Only sets the flag. It takes effect at the next wait, after the current poll finishes.
        paused = true;
    }

    /**
     * Resume the thread.
     */
    public final synchronized void resumeMonitoring() {
        // Held under the lock so notifyAll wakes a loop waiting while paused.
        paused = false;
        notifyAll();
    }

    /**
     * Stop the thread.
     */
    public final synchronized void stopMonitoring()
    {
        running = false;
        notifyAll();
    }

    /**
     * Invoked when the playback position of the {@link android.widget.VideoView} instance changes.
     * @param progress The progress of the {@link android.widget.VideoView} instance, where 0.0 is the beginning and 1.0 is the end.
     */
    public abstract void onProgress(float progress);

    /*
     * Invoked when the buffer percentage of the {@link android.widget.VideoView} instance changes.
     */
    public abstract void onBufferProgress( float percentage );
}
