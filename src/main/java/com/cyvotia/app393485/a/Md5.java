package com.cyvotia.app393485.a;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app393485.e.ErrorReporter;

/**
 * A class utilized for the Md5 hashing of information within the application.
 *
 */
public final class Md5 {

    /**
     * Created once and reused by every call, which md5 serializes. It is retried in md5 if the
     * first lookup failed.
     */
    private static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Generates an MD5 hash from the given string.
     * @param data A string that needs to be hashed.
     * @return The MD5 hash as 32 hex digits, or the given string if MD5 is unavailable.
     */
    public static synchronized String md5(String data) {
        try {
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }
            byte[] hash = digest.digest(data.getBytes());
            // Signum 1 makes the bytes read as a positive number, so the hex text has no minus
            // sign.
            BigInteger bi = new BigInteger(1, hash);
            String md5String = bi.toString(16);
            // toString drops leading zeros, e.g. a hash starting with 0x0f would print as 31
            // digits. Padding restores the full 32.
            while (md5String.length() < 32) {
                md5String = "0" + md5String;
            }
            return md5String;
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        }
        // The unhashed input is returned when MD5 is unavailable, so callers cannot tell it apart
        // from a hash.
        return data;
    }
}
