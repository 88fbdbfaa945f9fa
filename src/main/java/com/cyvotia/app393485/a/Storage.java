package com.cyvotia.app393485.a;

import android.os.Environment;

/**
 * Helpers for device storage.
 *
 */
public final class Storage {

    /**
     * Check if external storage is currently mounted.
     * @return If the storage cannot be accessed, return false.
     */
    public static final boolean isExternalStorageAvailable() {
        // Only the fully mounted state counts; read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
