// Stand-in for the Crittercism crash-reporting SDK's Crittercism class: init only records the ids it was
// given (for tests to read); nothing is sent anywhere.
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {
    private static volatile String appId;
    private static volatile String key;
    private static volatile String secret;

    private Crittercism() {
    }

    public static synchronized void init(Context context, String appId, String key, String secret) {
        Crittercism.appId = appId;
        Crittercism.key = key;
        Crittercism.secret = secret;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getKey() {
        return key;
    }

    public static String getSecret() {
        return secret;
    }
}
