package com.cyvotia.app393485;

/**
 * Methods for tracking the outcome of events.
 *
 */
public interface LoadListener {
    /**
     * Called when the event has completed.
     */
    public void onLoadComplete();

    /**
     * Called when the event has failed.
     * @param errorCode The code of the failure.
     */
    public void onLoadFailed(int errorCode);

}
