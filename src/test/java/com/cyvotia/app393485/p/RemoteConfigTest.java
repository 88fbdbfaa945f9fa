/*
 * Tests of config loading from a host. Three cases are covered: a live config fetched at startup
 * and kept in the files directory; a RemoteConfigSource that serves its kept download or the
 * bundled asset depending on the host and maxAge; and a ConfigSource subclass fed JSON from
 * memory. The @After deletes config.json from the files directory, so a copy kept by one test
 * cannot feed the next.
 */
package com.cyvotia.app393485.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.activity.SplashActivity;
import com.cyvotia.app393485.f.FallbackDownloader;
import com.cyvotia.app393485.f.HttpDownloader;
import com.cyvotia.app393485.f.UrlDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RemoteConfigTest {

    @After
    public void release() throws Exception {
        TestBackend.release();
        TestBackend.setting("config.live.enabled", "false");
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json").delete();
    }

    @Test
    public void liveConfigIsFetchedFromTheHostAndKept() throws Exception {
        TestBackend.start();
        TestBackend.setting("config.live.enabled", "true");
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        // With the live config on, the splash still leads to the main screen.
        assertTrue(main instanceof MainActivity);
        AdapterView<?> sections = (AdapterView<?>) main.findViewById(R.id.section_list);
        // Four sections is the count the bundled config's modules give, as moduleWithoutIconIsKept
        // also counts from the same asset.
        assertEquals(4, sections.getAdapter().getCount());
        assertTrue(new File(main.getFilesDir(), "config.json").isFile());
    }

    @Test
    public void remoteConfigIsUsedThenKeptAndTheBundledOneServesWhenTheHostFails() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // The file manager is initialised against the application without starting any screen.
        SystemManager.getInstance().getFileManager().init(context);
        // A second stand-in whose config.json renames the first section.
        Path site = Files.createTempDirectory("site");
        // The relative path is resolved against the working directory, so the test must run from
        // the project root.
        String bundled = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), StandardCharsets.UTF_8);
        // Only the first section's name changes, from News to Headlines, so the returned name
        // shows which copy was loaded.
        Files.write(site.resolve("config.json"), bundled.replace("\"News\"", "\"Headlines\"").getBytes(StandardCharsets.UTF_8));
        int port = freePort();
        // BackendServer is loaded by name and its static main is invoked by reflection with the
        // port, the site directory and a data directory under it.
        Class.forName("BackendServer").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] {String.valueOf(port), site.toString(), site.resolve("data").toString()});

        // With the host up and maxAge -1, the remote copy is what loads.
        assertEquals("Headlines", firstSection(context, "http://localhost:" + port + "/", -1));
        assertTrue(new String(Files.readAllBytes(new File(context.getFilesDir(), "config.json").toPath()), StandardCharsets.UTF_8).contains("Headlines"));
        // A port from freePort has nothing listening once its socket closes, so requests to this
        // host are refused.
        String down = "http://localhost:" + freePort() + "/";
        // Host down with maxAge 60: the kept Headlines copy is still returned.
        assertEquals("Headlines", firstSection(context, down, 60));
        // Host down with maxAge -1: the result is the bundled News, not the kept copy.
        assertEquals("News", firstSection(context, down, -1));
        // A reachable host with no config under /missing/ also falls back to the bundled copy.
        assertEquals("News", firstSection(context, "http://localhost:" + port + "/missing/", -1));
    }

    /** A module with no icon field is kept, with no icon. */
    @Test
    public void moduleWithoutIconIsKept() throws Exception {
        // The removed text, with its leading comma, must match the asset exactly, or nothing is
        // removed and the null icon check fails.
        String json = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), StandardCharsets.UTF_8)
                .replace(", \"icon\": \"tabbar_images/news.png\"", "");
        // The anonymous ConfigSource supplies the edited JSON from memory, and its finish does
        // nothing.
        ConfigData data = new ConfigSource() {
            @Override
            public InputStream openStream(Context context) {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void finish(Context context, InputStream is, JSONObject json) {
            }
        }.loadConfig(RuntimeEnvironment.getApplication());
        assertEquals("News", data.getDefaultSection().getName());
        assertNull(data.getDefaultSection().getIconName());
        // All four modules survive, the one without an icon included.
        assertEquals(4, data.getModules().size());
    }

    /**
     * Builds a RemoteConfigSource for config.json at host with third argument "1". It gives the
     * source a FallbackDownloader made from an HttpDownloader and a UrlDownloader, passes maxAge
     * to setMaxAgeMinutes and returns the default section's name.
     */
    private static String firstSection(Context context, String host, long maxAge) throws Exception {
        RemoteConfigSource source = new RemoteConfigSource("config.json", host, "1");
        source.init(context);
        FallbackDownloader downloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
        downloader.open(context);
        source.setDownloader(downloader);
        source.setMaxAgeMinutes(maxAge);
        try {
            return source.loadConfig(context).getDefaultSection().getName();
        } finally {
            downloader.close(context);
        }
    }

    private static int freePort() throws Exception {
        // Port 0 makes the system choose a free port; closing the socket releases it, so the
        // returned port is free but has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
