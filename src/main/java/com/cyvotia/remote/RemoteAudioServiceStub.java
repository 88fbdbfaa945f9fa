package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of RemoteAudioService. The service and its clients share one process, so
 * asInterface hands back the local object, as AIDL does through queryLocalInterface.
 */
public abstract class RemoteAudioServiceStub extends Binder implements RemoteAudioService {
    private static final String DESCRIPTOR = "com.cyvotia.remote.RemoteAudioService";

    public RemoteAudioServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static RemoteAudioService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return (RemoteAudioService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
