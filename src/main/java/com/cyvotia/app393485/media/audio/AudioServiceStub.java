/*
 * Binder-side implementation of the remote audio interface, acting on the fields of its
 * AudioService. init stores the episode details and keeps the old URL, and prepare builds a fresh
 * MediaPlayer and prepares it asynchronously. play starts it, posts a notification, tells the
 * callback and starts progress tracking. pause, resume and stop then act on that player, and stop
 * releases it and clears the field. Many failures call prepare to rebuild the player for the
 * stored URL.
 */
package com.cyvotia.app393485.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.activity.FeedLaunchActivity;
import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.a.Strings;
import com.cyvotia.remote.RemoteAudioCallback;
import com.cyvotia.remote.RemoteAudioServiceStub;

final class AudioServiceStub extends RemoteAudioServiceStub {
    final AudioService service;

    AudioServiceStub(AudioService service) {
        this.service = service;
    }

    @Override
    public final void init(String feedUrl, String mediaUrl, String title, String entryUrl) {
        try {
            ServiceModule.getLogger().debug("MediaPlayerService init for " + entryUrl);

            // The old URL is saved only when non-blank. init(A) then init(B) leaves
            // previousMediaUrl = A and mediaUrl = B until play sets both to B.
            if (!Strings.isBlank(service.mediaUrl)) {
                service.previousMediaUrl = service.mediaUrl;
            }
            service.mediaUrl = mediaUrl;
            service.feedUrl = feedUrl;
            service.entryUrl = entryUrl;
            service.title = title;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final String getCurrentUrl() {
        // Between init of a new entry and its play, this still reports the previously played URL.
        return Strings.isBlank(service.previousMediaUrl) ? service.mediaUrl : service.previousMediaUrl;
    }


    @Override
    public final void seekTo(int msec) {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.seekTo(msec);
            }
        } catch (Exception e) {
            // A failed seek rebuilds the player before reporting, so the client needs a new
            // onPrepared before playing.
            prepare(); // reset in case of error
            service.reportError(e);
        }
    }

    @Override
    public final int getDuration() {
        if (service.mediaPlayer != null) {
            try {
                return service.mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                // Duration is unavailable in the player's current state; it is rebuilt and 0
                // returned.
                prepare(); // reset in case of error
            }
        }
        return 0;
    }

    @Override
    public final float getBufferedProgress() {
        // Raw percent from 0 to 100, not a fraction.
        return service.bufferedPercent;
    }

    @Override
    public final boolean isPlaying() {
        try {
            return service.mediaPlayer != null && service.mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            prepare(); // in case of error
        }
        return false;
    }

    @Override
    public final void prepare() {
        try {
            if (service.mediaPlayer != null) {
                // stop releases the old player, sends onStop and ends the progress thread before
                // the new player is made.
                stop();
            }
            service.bufferedPercent = 0.0f;
            service.mediaPlayer = new MediaPlayer();
            // The service itself receives all player events and forwards them through
            // remoteCallback.
            service.mediaPlayer.setOnPreparedListener(service);
            service.mediaPlayer.setOnBufferingUpdateListener(service);
            service.mediaPlayer.setOnSeekCompleteListener(service);
            service.mediaPlayer.setOnCompletionListener(service);

            // Set the data source
            service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));
            // Returns at once; readiness is signalled later through AudioService.onPrepared.
            service.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void startProgressUpdates() {
        startProgressTracking();
    }

    @Override
    public final void stopProgressUpdates() {
        if (service.progressThread != null) {
            service.progressThread.stopMonitoring();
            service.progressThread = null;
        }
    }

    @Override
    public final void play() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.start();
                // Cancels the old notification before posting a fresh one with the same id.
                service.cancelNotification();

                // Use a layout id for a unique identifier
                // In this version we use the same for all notifications.

                // Set the icon, scrolling text and timestamp
                CharSequence text = service.getText(R.string.audio_service_started);
                Notification.Builder notification = new Notification.Builder(service).setSmallIcon(android.R.drawable.ic_media_play).setTicker(text).setWhen(System.currentTimeMillis());

                // The PendingIntent to launch our activity if the user selects this notification

                Intent intent;
                // With a non-blank entry URL, tapping the notification opens FeedLaunchActivity
                // with url and entry_url extras; otherwise it opens MainActivity.
                if (!Strings.isBlank(service.entryUrl)) {
                    intent = new Intent(service, FeedLaunchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", service.feedUrl);
                    bundle.putString("entry_url", service.entryUrl);
                    ServiceModule.getLogger().debug("Audio Service setting notification for entry [" + bundle.toString() + "]");
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent(service, MainActivity.class);
                }
                PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
                        intent, 268500992);

                // Set the info for the views that show in the notification panel.
                notification.setContentTitle(service.title).setContentText(service.getText(R.string.audio_service_hint)).setContentIntent(contentIntent);

                // Send the notification.
                service.notificationManager.notify(service.notificationId, notification.build());

                if (service.remoteCallback != null) {
                    service.remoteCallback.onStart();
                }

                // Marks the playing URL as current for getCurrentUrl.
                service.previousMediaUrl = service.mediaUrl;

                startProgressTracking();
            }
        } catch (Exception e) {
            service.reportError(e);
            // The error is reported first, then the player is rebuilt for the stored URL.
            prepare(); // in case of error
        }
    }

    private void startProgressTracking() {
        // Avoids a second thread while one is still running, so repeated play calls share one
        // tracker; with no player nothing starts.
        if ((service.progressThread == null || !service.progressThread.isRunning()) && service.mediaPlayer != null) {
            service.progressThread = new PlaybackProgressReporter(this, service.mediaPlayer);
            service.progressThread.start();
        }
    }


    @Override
    public final void pause() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.pause();
                service.cancelNotification();

                if (service.remoteCallback != null)
                    service.remoteCallback.onPause();
            }
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void resume() throws RemoteException {
        // Unlike play, there is no catch here, so a failure propagates to the caller.
        // previousMediaUrl and progress tracking are left unchanged.
        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();
            service.cancelNotification();

            // Use a layout id for a unique identifier
            // In this version we use the same for all notifications.

            // Set the icon, scrolling text and timestamp
            CharSequence text = service.getText(R.string.audio_service_started);
            Notification.Builder notification = new Notification.Builder(service).setSmallIcon(android.R.drawable.ic_media_play).setTicker(text).setWhen(System.currentTimeMillis());

            // The PendingIntent to launch our activity if the user selects this notification

            Intent intent;
            if (!Strings.isBlank(service.entryUrl)) {
                intent = new Intent(service, FeedLaunchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", service.feedUrl);
                bundle.putString("entry_url", service.entryUrl);
                ServiceModule.getLogger().debug("Audio Service setting notification for entry [" + bundle.toString() + "]");
                intent.putExtras(bundle);
            } else {
                intent = new Intent(service, MainActivity.class);
            }
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
                    intent, 268500992);

            // Set the info for the views that show in the notification panel.
            notification.setContentTitle(service.title).setContentText(service.getText(R.string.audio_service_hint)).setContentIntent(contentIntent);

            // Send the notification.
            service.notificationManager.notify(service.notificationId, notification.build());

            if (service.remoteCallback != null)
                service.remoteCallback.onResume();
        }
    }

    @Override
    public final void stop() {
        try {
            if (service.mediaPlayer != null) {
                // Cleared once released, so play and isPlaying find no player until prepare makes one.
                service.mediaPlayer.release();
                service.mediaPlayer = null;
                service.cancelNotification();

                // send status to the listener
                if (service.remoteCallback != null) {
                    service.remoteCallback.onStop();
                }

                if (service.progressThread != null) {
                    service.progressThread.stopMonitoring();
                    service.progressThread = null;
                }

            }
            // Reset even when no player exists, so getBufferedProgress reads 0 after any stop.
            service.bufferedPercent = 0.0f;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void registerCallback(RemoteAudioCallback callback) {
        // Holds a single callback; registering replaces the previous one.
        service.remoteCallback = callback;
    }

    @Override
    public final void unregisterCallback() {
        service.remoteCallback = null;
    }
}
