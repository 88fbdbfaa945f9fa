package com.cyvotia.app393485.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app393485.e.ErrorReporter;

/**
 * Utility class for creating MD5 hashes from Strings.
 *
 */
public final class Md5Utils {

    /**
     * Create an MD5 hash from a String.
     * @param s A string that will be MD5 hashed.
     * @return The MD5 hash as lowercase hex, or an empty string if MD5 is unavailable.
     */
    public static final String md5Hex(String s) {
        String ret = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on devices with other defaults.
            digest.update(s.getBytes());
            final byte[] messageDigest = digest.digest();
            final StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF keeps negative bytes positive.
                final String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit bytes so each byte gives two characters, e.g. 0x0a gives "0a"
                // rather than "a". Every hash is then 32 characters.
                if (h.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(h);
            }
            ret = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        }
        return ret;
    }
}
