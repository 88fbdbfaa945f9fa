/*
 * Starts session recording at init: it restores queued sessions from disk, creates the pinger,
 * starts a daemon SessionSender and queues a new started session for it. Release stops the sender.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.session.Session;
import com.cyvotia.app393485.session.SessionCondition;
import com.cyvotia.app393485.session.SessionQueue;
import com.cyvotia.app393485.session.tracking.SessionPinger;

import java.io.IOException;

public final class SessionModule extends BaseModule {
    private SessionSender senderThread = null;
    /**
     * Package-private so SessionSender can read them.
     */
    SessionQueue sessionQueue;
    SessionCondition sessionPinger;
    
    @Override
    protected final boolean onInit(Context context) throws IOException {
        this.sessionQueue = new SessionQueue();
        this.sessionQueue.loadFromDisk(context);
        this.sessionPinger = new SessionPinger();
        ((SessionPinger) this.sessionPinger).buildUrl();
        // A sender left from an earlier init is stopped before a new one starts.
        if (this.senderThread != null) {
            this.senderThread.shutdown();
        }
        this.senderThread = new SessionSender(this, context);
        // A daemon thread does not keep the process alive when it exits.
        this.senderThread.setDaemon(true);
        this.senderThread.start();
        Session session = new Session();
        session.markStart();
        session.save(context);
        this.sessionQueue.enqueue(session);
        // Called after enqueue, so a sender already waiting on an empty queue wakes to handle the
        // new session.
        this.senderThread.wake();
        return true;
    }
    
    @Override
    protected final void onRelease(Context context) {
        if (this.senderThread != null) {
            this.senderThread.shutdown();
            this.senderThread = null;
        }
    }
}
