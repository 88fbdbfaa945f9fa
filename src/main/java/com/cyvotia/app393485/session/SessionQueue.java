package com.cyvotia.app393485.session;

import android.content.Context;

import com.cyvotia.app393485.e.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
	private Queue pending = new ConcurrentLinkedQueue();

	/**
	 * add a session to be resolved to the back of the queue
	 * 
	 * @param session
	 */
	public final synchronized void enqueue(Session session) {
		pending.add(session);
	}

	/**
	 * get from the front of the queue.
	 */
	public final synchronized Session take() {
		return (Session) pending.poll();
	}

	/**
	 * load any session files from disk into system
	 * 
	 * @param context
	 */
	public final synchronized void loadFromDisk(Context context) {
		// listFiles returns null when the directory cannot be read.
		File[] sessionFiles = context.getFilesDir().listFiles(new SessionFileFilter());
		
		if (sessionFiles != null) {
			for (File file : sessionFiles) {
				try {
					// The file name becomes the session id, so load reads that same file.
					Session session = new Session(file.getName());
					session.load(context);
					
					pending.add(session);
				} catch (Exception e1) {
					ErrorReporter.report(e1);
				}
			}
		}
	}
	
	/**
	 * Not synchronized; this relies on the concurrent queue for a consistent answer.
	 */
	public final boolean isEmpty() {
		return pending.isEmpty();
	}
}
