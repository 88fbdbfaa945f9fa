/*
 * Declares the controls a client uses on the audio playback service: init sets the feed, media,
 * title and entry urls of a track, then prepare, play, pause, resume, seekTo and stop drive it,
 * while the getters and isPlaying read its state. Events come back through the one callback passed
 * to registerCallback.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote interface of the audio service, as AIDL would generate it.
 */
public interface RemoteAudioService extends IInterface {
    public void init(String feedUrl, String mediaUrl, String title, String entryUrl) throws RemoteException;

    public String getCurrentUrl() throws RemoteException;

    /**
     * Position in milliseconds, as the parameter name says.
     */
    public void seekTo(int msec) throws RemoteException;

    public int getDuration() throws RemoteException;

    public float getBufferedProgress() throws RemoteException;

    public boolean isPlaying() throws RemoteException;

    public void prepare() throws RemoteException;

    public void startProgressUpdates() throws RemoteException;

    public void stopProgressUpdates() throws RemoteException;

    public void play() throws RemoteException;

    public void pause() throws RemoteException;

    public void resume() throws RemoteException;

    public void stop() throws RemoteException;

    public void registerCallback(RemoteAudioCallback callback) throws RemoteException;

    /**
     * Takes no argument, unlike registerCallback, so it names no particular callback to drop.
     */
    public void unregisterCallback() throws RemoteException;
}
