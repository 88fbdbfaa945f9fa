/*
 * Returns the context's app-private cache directory unchanged; the system may clear it when
 * storage runs low.
 */
package com.cyvotia.app393485.o;

import android.content.Context;

import java.io.File;

/**
 * The application's internal cache directory.
 */
public class DefaultCacheDir implements CacheDirProvider {

    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
