/*
 * Android service that owns the MediaPlayer and relays its events to a single registered
 * RemoteAudioCallback. Bound clients receive AudioServiceStub, which reads and writes the fields
 * here directly: the player, the URLs, the title, the progress thread and bufferedPercent. Each
 * MediaPlayer listener method checks remoteCallback for null before forwarding. Failures go
 * through reportError, which logs them and also passes the message to the callback's onError.
 * onDestroy releases any player and cancels the notification.
 */
package com.cyvotia.app393485.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.media.MediaProgressThread;
import com.cyvotia.remote.RemoteAudioCallback;
import com.cyvotia.remote.RemoteAudioServiceStub;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    MediaPlayer mediaPlayer;
    String entryUrl;
    String feedUrl;
    RemoteAudioCallback remoteCallback;
    MediaProgressThread progressThread;
    NotificationManager notificationManager;
    String title;
    /**
     * URL last marked as current by init or play; getCurrentUrl prefers it over mediaUrl.
     */
    String previousMediaUrl;
    String mediaUrl;

    // Unique Identification Number for the Notification.
    // We use it on Notification start, and to cancel it.
    int notificationId = R.string.audio_service_started;

    /**
     * Highest buffering percent (0 to 100) forwarded for the current player; prepare and stop
     * reset it to 0.
     */
    float bufferedPercent = 0;

    /*** On Service Start **/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceModule.getLogger().debug("MediaPlayerService onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Get a reference to the NotificationManager
        // This must be set before cancelNotification runs, including the call from onDestroy.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        ServiceModule.getLogger().debug("MediaPlayerService onDestroy");

        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                reportError(e);
            }
        }

        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /*** IRemoteService *******************************************************************************/
    /**
     * The implementation of the service interface
     */
    private final RemoteAudioServiceStub binder = new AudioServiceStub(this);


    /*** MediaPlayer callback methods ******************************************************************/
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // send status to the listener
        if (remoteCallback != null) {
            try {
                remoteCallback.onPrepared();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Only rising values are forwarded: updates of 40, 30 and 55 send 0.4 and 0.55 and drop
        // 30. With no callback registered, bufferedPercent is not updated at all.
        if (remoteCallback != null && bufferedPercent < percent) {
            // buffering updates reporting less than already reported are not propagated
            bufferedPercent = percent;
            try {
                remoteCallback.onBufferingUpdate(percent / 100f);
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // send status to the listener
        if (remoteCallback != null) {
            try {
                remoteCallback.onSeekComplete();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (remoteCallback != null) {
            try {
                remoteCallback.onCompletion();
            } catch (RemoteException e) {
                reportError(e);
            }
        }

    }

    /**
     * If the callback's own onError fails, that second exception only goes to ErrorReporter, so
     * reporting cannot recurse.
     */
    final void reportError(Exception e) {
        ErrorReporter.report(e);

        // send status to the listener
        if (remoteCallback != null) {
            try {
                remoteCallback.onError(e.getMessage());
            } catch (RemoteException e1) {
                ErrorReporter.report(e1);
            }
        }
    }

    final void cancelNotification() {
        // Uses the same id that play and resume pass to notify, so it removes the playback
        // notification.
        notificationManager.cancel(notificationId);
    }
}
