package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of RemoteAudioCallback, extended by the client that registers with the service.
 */
public abstract class RemoteAudioCallbackStub extends Binder implements RemoteAudioCallback {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
