/*
 * A background thread that drains SessionModule's queue and, for each session, deletes its file
 * once the pinger reports ready. When the queue is empty, it waits on itself until wake or
 * shutdown notifies it. Shutdown also stops the drain loop after the current session.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.session.Session;

import java.io.File;

final class SessionSender extends Thread {
    private SessionModule owner;
    private Context context;
    // Set at construction, so a shutdown() that comes before run() starts is not undone.
    private boolean running = true;

    public SessionSender(SessionModule owner, Context context) {
        super("Session Sender");
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        while (running) {
            while (!this.owner.sessionQueue.isEmpty() && running) {
                Session session = this.owner.sessionQueue.take();
                // Without a pinger, the session is still taken off the queue; only the error is
                // logged.
                if (this.owner.sessionPinger == null) {
                    ServiceModule.getLogger().error("No transport for session recording");
                } else {
                    try {
                        ServiceModule.getLogger().info("Recording session " + session.getStartTime());
                        // A session taken while the pinger is not ready leaves the queue but keeps
                        // its file.
                        if (this.owner.sessionPinger.isReady()) {
                            ServiceModule.getLogger().info("Destroying session " + session.getStartTime());
                            File sessionFile = session.getFile(context);
                            if (sessionFile.exists()) {
                                sessionFile.delete();
                            }
                        }
                    }
                    catch (Exception e) {
                        // A failure on one session is logged, and the loop moves on to the next.
                        ErrorReporter.logWarning("Failed to record session", e);
                    }
                }
            }
            synchronized (this) {
                // Checked under the lock so a shutdown or a session queued before wake() does not
                // leave the thread waiting forever.
                if (running && this.owner.sessionQueue.isEmpty()) {
                    try {
                        // A notify or an interrupt ends the wait; either way, the outer loop
                        // checks running and the queue again.
                        wait();
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public final synchronized void shutdown() {
        // Under the lock this ends both loops: a waiting thread is woken, and the drain loop stops
        // before taking another session.
        running = false;
        notifyAll();
    }

    public final synchronized void wake() {
        notifyAll();
    }
}
