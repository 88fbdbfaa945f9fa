// Stand-in for the Flurry analytics agent, which the app calls under its shrunk name com.a.a.e:
// a(Context, String) starts a session with the Flurry key, a(Context) ends it, and
// a(String, String, String) reports an error (message, stack trace, error class). Events are only kept
// in memory for tests to read; nothing is sent anywhere.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class e {
    private static final List<String> events = new ArrayList<String>();
    private static boolean sessionActive;
    private static String sessionKey;
    private static String[] lastError;

    private e() {
    }

    /** Starts a session for the given key. */
    public static synchronized void a(Context context, String key) {
        sessionActive = true;
        sessionKey = key;
        events.add("start " + key);
    }

    /** Ends the current session. */
    public static synchronized void a(Context context) {
        sessionActive = false;
        events.add("end " + sessionKey);
    }

    /** Records an error: its message, its (shortened) stack trace and the error class name. */
    public static synchronized void a(String message, String stackTrace, String errorClass) {
        lastError = new String[] {message, stackTrace, errorClass};
        events.add("error " + errorClass + ": " + message);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public static synchronized boolean isSessionActive() {
        return sessionActive;
    }

    /** The last error as {message, stack trace, error class}, or null. */
    public static synchronized String[] getLastError() {
        return lastError;
    }

    public static synchronized void clear() {
        events.clear();
        sessionActive = false;
        sessionKey = null;
        lastError = null;
    }
}
