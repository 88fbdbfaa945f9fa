/*
 * Tests of session tracking against TestBackend, whose sessions.log gains a line for each session
 * it receives. A session file must stay on disk until the host accepts it. SessionPinger must
 * report ready only on a 200 or when sessions are off. SessionQueue must load only files
 * SessionFileFilter accepts. Because tests change session.enabled and session.url.root, release
 * sets both back after each test.
 */
package com.cyvotia.app393485.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.p.ConfigData;
import com.cyvotia.app393485.session.tracking.SessionPinger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Session tracking: the session file, the ping to host + session.url.root, the queue. */
@RunWith(AppTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void release() throws Exception {
        TestBackend.release();
        TestBackend.setting("session.enabled", "true");
        TestBackend.setting("session.url.root", "analytics/log_application_download");
    }

    @Test
    public void startLeavesSessionFileThatIsDeletedOnlyWhenTheHostAnswers() throws Exception {
        // TestBackend.start returns the directory holding sessions.log; lines already there are
        // counted, so only new ones are checked.
        File log = new File(TestBackend.start(), "sessions.log");
        int before = lines(log).size();
        // A fixed device id lets the sent line's udid be checked.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000001");

        // A start while the host is down (a closed port) leaves its session file.
        int closed;
        // A free port, closed at once, so nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        SystemManager.getInstance().getFileManager().init(app);
        Method setHost = ConfigData.class.getDeclaredMethod("setHost", String.class);
        setHost.setAccessible(true);
        // setHost is not public on ConfigData, hence reflection; the config now points at the
        // closed port.
        setHost.invoke(SystemManager.getInstance().getFileManager().getConfig(), "http://localhost:" + closed + "/");
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1500); // the sender's attempt to reach the host
        // The session file stays because the send failed, and the log gains no line.
        assertEquals(1, sessionFiles().length);
        assertEquals(before, lines(log).size());
        TestBackend.release();

        // The next start sends that session and its own (the host checks k), and deletes both files.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls for up to 10 seconds until no session file is left.
        for (long end = System.currentTimeMillis() + 10000; sessionFiles().length > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(0, sessionFiles().length);
        List<String> sent = lines(log).subList(before, lines(log).size());
        // Two new lines: the session kept from the failed start and this start's own.
        assertEquals(2, sent.size());
        assertTrue(sent.get(1), sent.get(1).endsWith(" udid=355000001 app=1 build=1"));
    }

    @Test
    public void pingerIsReadyOnlyOn200OrWhenSessionsAreOff() throws Exception {
        File log = new File(TestBackend.start(), "sessions.log");
        SystemManager.getInstance().getFileManager().init(app);
        int before = lines(log).size();
        // An unknown path under the host, so the ping gets no 200.
        TestBackend.setting("session.url.root", "analytics/unknown");
        SessionPinger pinger = new SessionPinger();
        pinger.buildUrl();
        assertFalse(pinger.isReady());

        TestBackend.setting("session.enabled", "false");
        pinger = new SessionPinger();
        pinger.buildUrl();
        // With sessions off, the pinger is ready, and the log shows no new line.
        assertTrue(pinger.isReady());
        assertEquals(before, lines(log).size());
    }

    @Test
    public void queueLoadsOnlySessionFilesFromDisk() throws Exception {
        // A session with its start time marked, saved under its default name.
        Session saved = new Session();
        saved.markStart();
        saved.save(app);
        // A file of the same form under another name: SessionFileFilter leaves it out.
        new Session("cache_session_1").save(app);

        SessionQueue queue = new SessionQueue();
        queue.loadFromDisk(app);
        Session loaded = queue.take();
        // The loaded session has the saved one's start time and file.
        assertEquals(saved.getStartTime(), loaded.getStartTime());
        assertEquals(saved.getFile(app), loaded.getFile(app));
        // Only one file passed the filter, so a second take returns null and the queue is empty.
        assertNull(queue.take());
        assertTrue(queue.isEmpty());
    }

    private File[] sessionFiles() {
        // Files in the app's files directory that SessionFileFilter accepts.
        return app.getFilesDir().listFiles(new SessionFileFilter());
    }

    private static List<String> lines(File log) throws Exception {
        // An absent log counts as no lines.
        return log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList();
    }
}
