/*
 * Client-side handle for audio playback that runs in AudioService. start records the episode
 * details, starts the service and binds to it. AudioServiceConnection then stores the remote
 * interface in remoteService, registers callback and calls initService. Playback calls forward to
 * remoteService and send failures to ErrorReporter instead of throwing, while the query methods
 * fall back to 0, false or the cached URL when no service is connected. Service events come back
 * through ListenerCallback to listener. start must run first, because context and serviceIntent
 * are only set there.
 */
package com.cyvotia.app393485.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.remote.RemoteAudioCallbackStub;
import com.cyvotia.remote.RemoteAudioService;

public final class AudioController {
    private String feedUrl;
    private String entryUrl;
    private String title;
    private String mediaUrl;
    private Context context;
    private Intent serviceIntent = null;
    /**
     * Null until onServiceConnected delivers the binder, and reset to null by
     * onServiceDisconnected.
     */
    RemoteAudioService remoteService = null;
    /**
     * Result of the last bindService call; unbindAudioService only unbinds while it is true.
     */
    private boolean bound = false;
    AudioListener listener = null;

    /**
     * Largest buffering fraction (percent / 100) received by ListenerCallback; it never decreases.
     */
    float bufferedProgress = 0.0f;
    /**
     * Set only when binding succeeds in start and cleared by stop, so the remote stop runs at most
     * once per start.
     */
    private boolean serviceActive = false;
    final RemoteAudioCallbackStub callback = new ListenerCallback(this);
    // Class for interacting with the main interface of the service.
    private ServiceConnection connection = new AudioServiceConnection(this);

    /**
     * Fallback for getCurrentUrl while not connected or when the remote call fails.
     */
    private String currentMediaUrl;

    public final String getCurrentUrl() {
        if (remoteService != null) {
            try {
                // The service returns its previous URL when that is non-blank, otherwise its
                // current one.
                return remoteService.getCurrentUrl();
            } catch (RemoteException e) {
                ErrorReporter.report(e);
            }
        }
        return currentMediaUrl;
    }

    public final void start(Context context, String feedUrl, String title, String entryUrl, String mediaUrl, AudioListener listener) {
        this.context = context;
        this.listener = listener;
        this.mediaUrl = mediaUrl;
        this.feedUrl = feedUrl;
        this.title = title;
        this.currentMediaUrl = mediaUrl;
        this.entryUrl = entryUrl;

        // start audio service
        serviceIntent = new Intent(context, AudioService.class);
        // Starting the service as well as binding keeps it alive after unbinding; release stops it
        // explicitly.
        context.startService(serviceIntent);

        // initialize all
        this.context = context;

        // bind to audio service
        if (!bindAudioService()) {
            // On bind failure serviceActive stays false, so a later stop does nothing.
            if (listener != null)
                listener.onError("Failed to bind to audio service");
        } else {
            serviceActive = true;
        }
    }

    /**
     * @return - buffered percent reported by the service, from 0 to 100
     */
    public final float getBufferedProgress() {
        try {
            // This is the service's raw percent (0 to 100), not the 0 to 1 fraction kept in
            // bufferedProgress.
            return remoteService != null ? remoteService.getBufferedProgress() : 0.0f;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return 0.0f;
    }

    public final int getDuration() {
        try {
            return remoteService != null ? remoteService.getDuration() : 0;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return 0;
    }

    public final boolean isPlaying() {
        try {
            return remoteService != null && remoteService.isPlaying();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    public final void startProgressTracking() {
        try {
            if (remoteService != null)
                remoteService.startProgressUpdates();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void stopProgressTracking() {
        try {
            if (remoteService != null)
                remoteService.stopProgressUpdates();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void resume() {
        try {
            // Calls the service's prepare, not its resume: a new MediaPlayer is built for the
            // stored URL and onPrepared arrives later through the callback. A null remoteService
            // lands in the catch as a NullPointerException.
            remoteService.prepare();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            if (listener != null) {
                listener.onError(ex.getMessage());
            }
        }
    }

    public final void play() {
        try {
            remoteService.play();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    public final void stop() {
        if (serviceActive) {
            try {
                remoteService.stop();
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
            serviceActive = false;
        }
    }

    public final void release() {
        // isPlaying is false when not connected. While audio plays, the service keeps running and
        // the controller only unbinds, so playback continues.
        if (!isPlaying()) {
            stop();

            // stop audio service just in case
            context.stopService(serviceIntent);
        }

        unbindAudioService();
    }

    public final void pause() {
        try {
            remoteService.pause();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * @param pos - position in milliseconds
     */
    public final void seekTo(int pos) {
        try {
            remoteService.seekTo(pos);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    final void initService() {
        try {
            // Called by AudioServiceConnection after the callback is registered, passing the
            // details captured in start.
            remoteService.init(feedUrl, mediaUrl, title, entryUrl);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    public final boolean bindAudioService() {
        // BIND_AUTO_CREATE creates the service if needed; true only means the bind was accepted,
        // and onServiceConnected follows asynchronously.
        bound = context.bindService(serviceIntent, connection,
                Context.BIND_AUTO_CREATE);
        return bound;
    }

    public final void unbindAudioService() {
        if (bound) {

            // tell remote service to release callback
            if (remoteService != null) {
                try {
                    // Clears the service's callback before unbinding, so later player events are
                    // not delivered to this controller's listener.
                    remoteService.unregisterCallback();
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                }
            }

            // unbind to it
            context.unbindService(connection);

            bound = false;
        }
    }
}
