/*
 * Declares the events an audio playback service reports to one registered client over Binder;
 * RemoteAudioCallbackStub gives a client the Binder object it passes to registerCallback.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the audio service sends to its registered client, as AIDL would generate it.
 */
public interface RemoteAudioCallback extends IInterface {
    public void onStart() throws RemoteException;

    public void onSeekComplete() throws RemoteException;

    public void onResume() throws RemoteException;

    public void onStop() throws RemoteException;

    /**
     * onProgress and onBufferingUpdate each carry progress as a float whose scale the service
     * sets.
     */
    public void onProgress(float progress) throws RemoteException;

    public void onPrepared() throws RemoteException;

    public void onPause() throws RemoteException;

    public void onError(String message) throws RemoteException;

    public void onCompletion() throws RemoteException;

    public void onBufferingUpdate(float progress) throws RemoteException;
}
