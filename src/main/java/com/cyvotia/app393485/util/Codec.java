package com.cyvotia.app393485.util;

import android.util.Base64;

/**
 * Turns bytes into URL-safe Base64 text and back. The text holds none of the separators the cache
 * files use ('|', ':', ',' and line ends) and is safe as a file name.
 */
public final class Codec {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    /**
     * Line ends around the text are ignored.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, FLAGS);
    }

    public static byte[] encodeBytes(byte[] data) {
        return encode(data).getBytes();
    }

    public static String decodeToString(String text) {
        return new String(decode(text));
    }
}
