package com.cyvotia.app393485.activity;

/**
 * Audio events for the video screen: once bound to the audio service, audio still playing in the
 * background is paused so it does not play over the video. The other events are ignored.
 */
final class AudioListener implements com.cyvotia.app393485.media.audio.AudioListener {
    private VideoViewActivityNew activity;

    AudioListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        if (this.activity.audioPlayer.isPlaying()) {
            this.activity.audioPlayer.pause();
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(String errorMessage) {
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onCompletion() {
    }

    @Override
    public final void onProgress(float progress) {
    }

    @Override
    public final void onBufferingUpdate(float progress) {
    }
}
