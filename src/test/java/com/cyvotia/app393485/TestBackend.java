package com.cyvotia.app393485;

import com.cyvotia.app393485.p.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the back-end stand-in (stubs/server) once per test run, on the port of the shipped
 * config.json's cyvotia_host, with its stored messages and sessions in a fresh folder.
 */
public final class TestBackend {

    /** The folder the server stores messages and sessions in. */
    public static synchronized File start() throws Exception {
        String data = System.getProperty("backend.data");
        if (data == null) {
            String config;
            try (Scanner in = new Scanner(new FileInputStream("src/main/assets/config.json"), "UTF-8")) {
                config = in.useDelimiter("\\A").next();
            }
            String port = config.replaceAll("(?s).*\"cyvotia_host\"\\s*:\\s*\"http://localhost:(\\d+).*", "$1");
            data = Files.createTempDirectory("backend").toString();
            // BackendServer is a single-file program in the default package, so it is reached by name.
            Class.forName("BackendServer").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] {port, "stubs/server/site", data});
            System.setProperty("backend.data", data);
        }
        return new File(data);
    }

    /** Releases the app's modules, as leaving the app does, so that the next test starts them anew. */
    public static void release() throws Exception {
        SystemManager.getInstance().release(RuntimeEnvironment.getApplication());
    }

    /** Sets an app.conf value for this run (AppConfig reads the file once and has no setter); null removes it. */
    public static void setting(String key, String value) throws Exception {
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field field = AppConfig.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(AppConfig.getInstance());
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }
}
