/*
 * Exercises the login flow end to end: the login screen's submit-button rules, the failure
 * dialogs, a successful login that opens the main screen, a login that survives a screen rotation,
 * and the error codes LoginTask reports. Each test starts TestBackend itself, and release() undoes
 * the shared state afterwards, so tests can run in any order. The helpers submit() and run() poll
 * the main looper until a dialog or listener callback appears or ten seconds pass.
 */
package com.cyvotia.app393485.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.LoadListener;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.activity.SplashActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Relative to the test's working directory; the bundled config is read here and either
     * rewritten into a cached copy or searched for the host.
     */
    private static final String CONFIG = "src/main/assets/config.json";

    @After
    public void release() throws Exception {
        TestBackend.release();
        TestBackend.setting("config.live.enabled", "false");
        // Drops the cached copy written by the first test so a later test reads the bundled config
        // instead; delete() simply returns false when no copy exists.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json").delete();
    }

    @Test
    public void loginScreenReportsFailuresAndLetsAKnownUserIn() throws Exception {
        TestBackend.start();
        // A config with "login": true, as live config keeps it: a fresh cached copy is used before the host.
        String config = new String(Files.readAllBytes(new File(CONFIG).toPath()), StandardCharsets.UTF_8);
        // Each replace() matches exact text, so "\"login\": false" needs that single space; if it
        // does not match, the config stays unchanged and the check that a LoginActivity opens
        // fails.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json").toPath(),
                config.replace("\"login\": false", "\"login\": true").replace("\"News Reader\"", "\"Harbor Gazette\"")
                        .getBytes(StandardCharsets.UTF_8));
        TestBackend.setting("config.live.enabled", "true");

        // The live-config setting has to be on before the splash screen starts, since the splash
        // screen decides which screen follows.
        Activity screen = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        assertTrue(screen instanceof LoginActivity);
        LoginActivity login = (LoginActivity) screen;
        assertFalse(login.submitButton.isEnabled());
        login.usernameField.setText("reader");
        assertFalse(login.submitButton.isEnabled());
        login.passwordField.setText("   ");
        assertFalse(login.submitButton.isEnabled());
        login.passwordField.setText("wrong");
        // The button is enabled only once both fields hold non-blank text: a username alone, or a
        // whitespace-only password, keeps it disabled.
        assertTrue(login.submitButton.isEnabled());

        assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), submit(login));
        assertEquals("", login.passwordField.getText().toString());
        // A rejected login clears the password, which disables the button again under the rule
        // above.
        assertFalse(login.submitButton.isEnabled());

        // The server stopped: nothing listens on the login URL's port any more.
        String url = login.url;
        // closedPort() returns a port whose socket is already closed, so the connection is refused
        // and the network-error message appears instead of the credentials message.
        login.url = "http://localhost:" + closedPort() + "/login";
        login.passwordField.setText("secret");
        assertEquals(login.getString(R.string.login_activity_network_error_notification), submit(login));

        login.url = url;
        // The password is still "secret" from the previous attempt, so this click succeeds with
        // the restored URL.
        login.submitButton.performClick();
        Activity main = AppStart.next(login, 10000);
        assertTrue(main instanceof MainActivity);
        assertTrue(login.isFinishing());
        // "Harbor Gazette" appears only in the cached copy written above, so this shows that the
        // cached copy was used rather than the bundled asset.
        assertEquals("Harbor Gazette", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
    }

    /** A login still in flight when the screen is rotated reports to the recreated screen, which opens the main screen. */
    @Test
    public void loginInFlightWhenRotatedReachesTheRecreatedScreen() throws Exception {
        TestBackend.start();
        // The file manager's config is read only after init(), so the login URL here comes from
        // the app's own config.
        SystemManager.getInstance().init(RuntimeEnvironment.getApplication());
        String url = SystemManager.getInstance().getFileManager().getConfig().getLoginUrl();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("com.cyvotia.app393485.UiExtra.URL", url)).setup();
        screen.get().usernameField.setText("reader");
        screen.get().passwordField.setText("secret");
        screen.get().submitButton.performClick();
        // recreate() destroys the screen while the task started by the click is still running, so
        // the result has to reach the new instance.
        LoginActivity login = screen.recreate().get();
        assertTrue(AppStart.next(login, 10000) instanceof MainActivity);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginTaskRefusesBlankFieldsAndTellsServerAndSslErrorsApart() throws Exception {
        TestBackend.start();
        String host = new String(Files.readAllBytes(new File(CONFIG).toPath()), StandardCharsets.UTF_8)
                .replaceAll("(?s).*\"cyvotia_host\"\\s*:\\s*\"(http://localhost:\\d+/).*", "$1");
        // The stand-in answers a POST on a feed with 405.
        assertEquals(2, run(host + "feeds/news.xml"));
        // A host that answers https in plain http fails the handshake.
        try (ServerSocket plain = new ServerSocket(0)) {
            // This thread serves one connection and writes plain HTTP bytes, which the TLS client
            // cannot parse, so the handshake fails and the task reports code 3.
            new Thread(() -> {
                try (java.net.Socket socket = plain.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes("US-ASCII"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            assertEquals(3, run("https://localhost:" + plain.getLocalPort() + "/login"));
        }
        try {
            // The blank password is refused in the constructor, so the null listener is never
            // reached.
            new LoginTask(host + "login", "reader", " ", null);
            fail("blank password taken");
        } catch (InvalidParameterException expected) {
        }
    }

    /** Clicks submit and returns the message of the dialog that the failure shows, then closes it. */
    private static String submit(LoginActivity login) throws Exception {
        login.submitButton.performClick();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the loading dialog is skipped and only the
            // error dialog's message is taken.
            if (dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                String message = shadowOf(dialog).getMessage().toString();
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return message;
            }
        }
        // When no dialog appears within ten seconds, the null makes the caller's assertEquals
        // fail.
        return null;
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system choose a free port, which is closed again on return.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs a LoginTask as reader/secret and returns its error code, 0 on success. */
    private static int run(String url) throws Exception {
        // The anonymous listener can only change the contents of an effectively final array; -1
        // means no callback has arrived yet.
        final int[] code = {-1};
        new LoginTask(url, "reader", "secret", new LoadListener() {
            public void onLoadComplete() {
                code[0] = 0;
            }

            public void onLoadFailed(int errorCode) {
                code[0] = errorCode;
            }
        }).execute();
        // Idles the main looper every 50 ms until a callback sets a non-negative code or ten
        // seconds pass, so on timeout run() returns -1.
        for (long end = System.currentTimeMillis() + 10000; code[0] < 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return code[0];
    }
}
