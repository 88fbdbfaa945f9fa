/*
 * Progress thread for one MediaPlayer; each onProgress value goes to the service's current
 * callback, read at each call, so updates stop once the callback is unregistered.
 */
package com.cyvotia.app393485.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app393485.media.MediaProgressThread;

final class PlaybackProgressReporter extends MediaProgressThread {
    private AudioServiceStub stub;

    PlaybackProgressReporter(AudioServiceStub stub, MediaPlayer mediaPlayer) {
        super(mediaPlayer);
        this.stub = stub;
    }

    /**
     * @param progress - progress of played media
     */
    @Override
    public final void onProgress(float progress) {
        if (stub.service.remoteCallback != null) {
            try {
                stub.service.remoteCallback.onProgress(progress);
            } catch (Exception e) {
                stub.service.reportError(e);
            }
        }
    }
}
