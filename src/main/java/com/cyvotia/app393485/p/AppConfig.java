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

    public final String getString(String key, String defVal) {
        String str = properties.getProperty(key);
        if (Strings.isBlank(str)) {
            str = defVal;
        }
        return str;
    }

    public final String getString(String key) {
        return properties.getProperty(key);
    }

    public final float getFloat(String key) {
        String str = getString(key);
        float val;
        if (str == null) {
            val = 0f;
        } else {
            val = Float.parseFloat(str);
        }
        return val;
    }

    public final int getInt(String key, int defVal) {
        String str = getString(key);
        return str != null ? Integer.parseInt(str) : defVal;
    }

    public final long getLong(String key, long defVal) {
        String str = getString(key);
        return str != null ? Long.parseLong(str) : defVal;
    }

    public final boolean getBoolean(String key) {
        String str = getString(key);
        boolean val;
        if (str == null) {
            val = true;
        } else {
            val = Boolean.parseBoolean(str);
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
            loaded = true;
        }
    }
}
