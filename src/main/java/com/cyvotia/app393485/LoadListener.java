package com.cyvotia.app393485;

/**
 * Methods for tracking the progress of events.
 *
 */
public interface LoadListener {
    /**
     * Called when the event has completed.
     */
    public void onLoadComplete();

    /**
     * Called when progress has been made.
     * @param percentComplete The percentage that has been completed.
     */
    public void onLoadProgress(int percentComplete);

}
