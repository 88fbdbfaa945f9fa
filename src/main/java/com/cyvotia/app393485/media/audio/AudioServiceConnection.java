package com.cyvotia.app393485.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.remote.RemoteAudioServiceStub;

final class AudioServiceConnection implements ServiceConnection {
    private AudioController controller;

    AudioServiceConnection(AudioController controller) {
        this.controller = controller;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // This is called when the connection with the service has been
        // established, giving us the service object we can use to
        // interact with the service. We are communicating with our
        // service through an IDL interface, so get a client-side
        // representation of that from the raw service object.
        try {
            // The order matters: the callback is registered before init, and onReady comes last so
            // the listener can issue commands at once. A failure skips the remaining steps,
            // including onReady.
            controller.remoteService = RemoteAudioServiceStub.asInterface(binder);
            controller.remoteService.registerCallback(controller.callback);
            controller.initService();

            if (controller.listener != null)
                controller.listener.onReady();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * Only the proxy is dropped. bound stays true, and the callback is registered again if
     * onServiceConnected runs.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        controller.remoteService = null;
    }
}
