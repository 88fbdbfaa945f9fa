package com.cyvotia.app393485.media;

import android.media.MediaPlayer;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.module.ServiceModule;

/**
 * Monitors the progress of a {@link MediaPlayer} instance.
 */
public abstract class MediaProgressThread extends Thread
{
    /**
     * Subclasses implement onProgress, which is called on this polling thread, not the UI thread.
     */
    private MediaPlayer player;
    private int duration;
    // Set at construction, so a stopMonitoring() that comes before run() starts is not undone.
    private boolean running = true;
    private long pollIntervalMs = 500;
    private int lastPosition = -1;
    private boolean paused = false;

    /**
     * Monitors the playing progress of the specified {@link MediaPlayer} instance.
     * @param player The {@link MediaPlayer} instance.
     */
    public MediaProgressThread(MediaPlayer player)
    {
        this.player = player;
        // Duration is read once, at construction. Progress is position divided by it: 15000 of
        // 60000 ms gives 0.25.
        this.duration = player.getDuration();
        // Daemon, so this thread does not keep the process alive.
        setDaemon(true);
    }

    /**
     * Polls the player until stopped.
     */
    @Override
    public void run() {
        while (running)
        {
                try
                {
                    // Only report progress while the MediaPlayer is playing.
                    if (player.isPlaying())
                    {
                        int pos = player.getCurrentPosition();
                        // Reports only when the position has changed since the last poll.
                        if (lastPosition != pos) {
                            ServiceModule.getLogger().log("MediaPlayer current position is " + pos);
                            onProgress((float) pos / (float) duration);
                            lastPosition = pos;
                        }
                    }
                }
                catch (IllegalStateException e)
                {
                    running = false;
                    ErrorReporter.report(e);
                }
                catch (Exception e)
                {
                    ErrorReporter.report(e);
                }
            // Waits inside the monitor so stopMonitoring's notifyAll wakes it at once. running is
            // rechecked so it never waits after a stop.
            synchronized (this)
            {
                try
                {
                    if (running)
                    {
                        if (paused) {
                            wait();
                        } else {
                            wait(pollIntervalMs);
                        }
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
     * Stop the thread.
     */
    public final synchronized void stopMonitoring()
    {
        running = false;
        notifyAll();
    }

    /**
     * Invoked when the playback position of the {@link MediaPlayer} instance changes.
     * @param progress The progress of the {@link MediaPlayer} instance, where 0.0 is the beginning and 1.0 is the end.
     */
    public abstract void onProgress(float progress);

    public final boolean isRunning() {
        return running;
    }
}
