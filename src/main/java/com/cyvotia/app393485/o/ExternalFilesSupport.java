package com.cyvotia.app393485.o;

/**
 * This class determines if this device supports external files via the
 * Context.getExternalFilesDir methods.
 */
public final class ExternalFilesSupport {

    private static boolean supported;

    static {
        try {
            Class.forName("android.content.Context").getDeclaredMethod("getExternalFilesDir", String.class);
            supported = true;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e1) {
            // do nothing, supported will be false
        }

    }

    public static boolean isSupported() {
        return supported;
    }
}
