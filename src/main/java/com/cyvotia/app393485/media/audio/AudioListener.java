package com.cyvotia.app393485.media.audio;

/**
 * Events from the audio service, delivered through the controller. onReady follows connection and
 * init. Buffering values only increase until the next prepare.
 */
public interface AudioListener {
    public void onResume();

    public void onReady();

    public void onPause();

    public void onStart();

    public void onError(String errorMessage);

    /**
     * Called when the media player has prepared the media
     */
    public void onPrepared();

    /**
     * When playing media has finished
     */
    public void onCompletion();

    /**
     * @param progress - progress of played media
     */
    public void onProgress(float progress);

    /**
     * @param progress - percent of buffered media, from 0.0 to 1.0
     */
    public void onBufferingUpdate(float progress);
}
