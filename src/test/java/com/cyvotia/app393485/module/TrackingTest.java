/*
 * Tests error reporting and the analytics session tied to the main screen's lifecycle,
 * connectivity state tracking, and the empty screen. Analytics and crash-report settings are
 * written to the backend before MainActivity is set up. The tests then read back the session, the
 * events and the last reported error. Connectivity is changed through the settings provider and
 * the ConnectivityManager shadow, then announced by broadcasts that the module picks up once the
 * main looper runs. After each test the backend is released and all tracking settings are cleared.
 */
package com.cyvotia.app393485.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.e;
import com.crittercism.app.Crittercism;
import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.a.Throwables;
import com.cyvotia.app393485.activity.EmptyActivity;
import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.e.ErrorReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Crash reports and analytics, connectivity and the empty screen (sessions: session/SessionTest). */
@RunWith(AppTestRunner.class)
public class TrackingTest {

    @After
    public void release() throws Exception {
        TestBackend.release();
        // Empties the tracking ids and disables analytics so that later tests set up MainActivity
        // without them.
        for (String key : new String[] {"flurry.id", "crittercism.id", "crittercism.key", "crittercism.secret"}) {
            TestBackend.setting(key, "");
        }
        TestBackend.setting("flurry.enabled", "false");
        e.clear();
    }

    @Test
    public void mainScreenOpensAnalyticsSessionThatCarriesErrorsUntilStop() throws Exception {
        TestBackend.start();
        TestBackend.setting("flurry.enabled", "true");
        TestBackend.setting("flurry.id", "FLURRY-1");
        TestBackend.setting("crittercism.id", "crit-app");
        TestBackend.setting("crittercism.key", "crit-key");
        TestBackend.setting("crittercism.secret", "crit-secret");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(e.isSessionActive());
        // The first event records the session start with the configured id.
        assertEquals("start FLURRY-1", e.getEvents().get(0));
        assertEquals("crit-app", Crittercism.getAppId());
        assertEquals("crit-key", Crittercism.getKey());
        assertEquals("crit-secret", Crittercism.getSecret());

        ErrorReporter.report(new IllegalStateException("feed broke"));
        assertEquals("feed broke", e.getLastError()[0]);
        // The second field holds the stack trace text, which starts with the exception's string
        // form.
        assertTrue(e.getLastError()[1].startsWith("java.lang.IllegalStateException: feed broke"));
        assertEquals("IllegalStateException", e.getLastError()[2]);

        // Stopping the main screen ends the session. A report made after that leaves the last
        // error unchanged.
        main.pause().stop();
        assertFalse(e.isSessionActive());
        assertTrue(e.getEvents().contains("end FLURRY-1"));
        ErrorReporter.report(new IllegalStateException("after stop"));
        assertEquals("feed broke", e.getLastError()[0]);
    }

    @Test
    public void reportCapsTraceAt255AndNamesMessagelessErrorsByClass() throws Exception {
        TestBackend.start();
        TestBackend.setting("flurry.enabled", "true");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Throwable deep = deep(40);
        String trace = Throwables.stackTraceToString(deep);
        assertTrue(trace.length() > 255);
        ErrorReporter.report(deep);
        // The trace field keeps only the first 255 characters of the full trace.
        assertEquals(trace.substring(0, 255), e.getLastError()[1]);
        // With no message, the first field falls back to the simple class name.
        assertEquals("NullPointerException", e.getLastError()[0]);

        Throwable shallow = new Throwable("x");
        // An empty stack trace leaves only the first line plus a line separator, which is under
        // 255 characters and kept whole.
        shallow.setStackTrace(new StackTraceElement[0]);
        ErrorReporter.report(shallow);
        assertEquals("java.lang.Throwable: x" + System.lineSeparator(), e.getLastError()[1]);
        // Ends the session, so an error that a download cut off by the release reports later is not kept.
        main.pause().stop();
    }

    /**
     * Recurses depth times before throwing, so the trace carries depth + 1 frames of this method.
     * With 40 that makes the trace longer than 255 characters. The innermost catch returns the
     * exception, and the outer calls pass it up.
     */
    private static Throwable deep(int depth) {
        try {
            if (depth > 0) {
                return deep(depth - 1);
            }
            throw new NullPointerException();
        } catch (NullPointerException ex) {
            return ex;
        }
    }

    @Test
    public void connectivityBroadcastsSwitchTheStateModulesRead() throws Exception {
        TestBackend.start();
        // Airplane mode is set before the main screen is set up, so the module's first reading is
        // AIRPLANE_MODE.
        airplaneMode(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AirplaneModeModule module = SystemManager.getInstance().getAirplaneModeManager();
        assertEquals(ConnectionState.AIRPLANE_MODE, module.getConnectionState());

        airplaneMode(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so the state changes only after it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.CONNECTED, module.getConnectionState());

        airplaneMode(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.AIRPLANE_MODE, module.getConnectionState());
    }

    /** Sets airplane mode as the device does: the setting, and no active network while it is on. */
    private static void airplaneMode(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        // While airplane mode is on there is no active network; otherwise a connected Wi-Fi
        // network is reported.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void emptyActivityShowsTheTestLayout() throws Exception {
        Activity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        ViewGroup content = (ViewGroup) empty.findViewById(android.R.id.content);
        // The layout's root is the first child of the content view, and the text is that root's
        // first child.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(empty.getString(R.string.empty_screen), text.getText().toString());
    }
}
