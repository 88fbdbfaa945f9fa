/*
 * Receives service events on the controller side and passes most of them to the controller's
 * listener when one is set, reading the field on each call. onSeekComplete and onStop are ignored.
 * onBufferingUpdate also records the largest fraction seen in the controller's bufferedProgress.
 */
package com.cyvotia.app393485.media.audio;

import com.cyvotia.remote.RemoteAudioCallbackStub;

final class ListenerCallback extends RemoteAudioCallbackStub {
    private AudioController controller;

    ListenerCallback(AudioController controller) {
        this.controller = controller;
    }

    /**
     * Called when playback of a new podcast starts
     */
    @Override
    public final void onStart() {
        if (controller.listener != null)
            controller.listener.onStart();
    }


    @Override
    public final void onSeekComplete() {
    }


    /**
     * Called when resuming podcast (apparently, not called when starting new one)
     */
    @Override
    public final void onResume() {
        if (controller.listener != null)
            controller.listener.onResume();
    }

    @Override
    public final void onStop() {
    }

    /**
     * @param progress - progress of played podcast
     */
    @Override
    public final void onProgress(float progress) {
        if (controller.listener != null) {
            controller.listener.onProgress(progress);
        }
    }


    @Override
    public final void onPrepared() {
        if (controller.listener != null)
            controller.listener.onPrepared();
    }

    @Override
    public final void onPause() {
        if (controller.listener != null)
            controller.listener.onPause();
    }


    @Override
    public final void onError(String message) {
        if (controller.listener != null)
            controller.listener.onError(message);
    }

    /**
     * Called when the podcast has played to the end
     */
    @Override
    public final void onCompletion() {
        if (controller.listener != null)
            controller.listener.onCompletion();
    }

    @Override
    public final void onBufferingUpdate(float progress) {
        // Keeps the maximum: 0.4 then 0.3 leaves 0.4 stored, though the listener still receives
        // 0.3.
        if (progress > controller.bufferedProgress) {
            controller.bufferedProgress = progress;
        }
        if (controller.listener != null)
            controller.listener.onBufferingUpdate(progress);
    }
}
