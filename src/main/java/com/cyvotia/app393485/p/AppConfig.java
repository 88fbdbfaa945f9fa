/*
 * Process-wide holder of key/value settings read from the app.conf asset. Until load has run,
 * every lookup sees an empty table and gets its default. The typed getters parse the raw text on
 * each call, so a malformed number throws NumberFormatException at read time.
 */
package com.cyvotia.app393485.p;

import android.content.Context;

import com.cyvotia.app393485.a.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private final Properties properties = new Properties();

    private boolean loaded = false;

    public static final AppConfig getInstance() {
        return instance;
    }

    /**
     * Blank values count as missing here, unlike getString(key), which returns them as they are.
     */
    public final String getString(String key, String defVal) {
        String text = properties.getProperty(key);
        if (Strings.isBlank(text)) {
            text = defVal;
        }
        return text;
    }

    public final String getString(String key) {
        return properties.getProperty(key);
    }

    public final float getFloat(String key) {
        String text = getString(key);
        float val;
        // A missing key reads as 0.
        if (text == null) {
            val = 0f;
        } else {
            val = Float.parseFloat(text);
        }
        return val;
    }

    public final int getInt(String key, int defVal) {
        String text = getString(key);
        // A missing key gives defVal; e.g. with "timeout=12", getInt("timeout", 5) returns 12.
        return text != null ? Integer.parseInt(text) : defVal;
    }

    public final long getLong(String key, long defVal) {
        String text = getString(key);
        return text != null ? Long.parseLong(text) : defVal;
    }

    public final boolean getBoolean(String key) {
        String text = getString(key);
        boolean val;
        // A missing key reads as true. Present text follows Boolean.parseBoolean, so "TRUE" is
        // true and "yes" is false.
        if (text == null) {
            val = true;
        } else {
            val = Boolean.parseBoolean(text);
        }
        return val;
    }

    public final synchronized void load(Context context) throws IOException {
        if (!loaded) {
            InputStream is = null;
            try {
                is = context.getAssets().open("app.conf");
                properties.load(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            // Set only after a full read, so a failed open or parse leaves it false and a later
            // call retries. The method is synchronized, so concurrent callers read the file only
            // once.
            loaded = true;
        }
    }
}
