/*
 * Resolves the cache directory to <external storage>/Android/data/<package name>/cache/ when
 * external storage is available. It falls back to DefaultCacheDir's choice when storage is
 * unavailable or the folder can't be created. The result is kept after the first call and returned
 * on every later call without checking storage again.
 */
package com.cyvotia.app393485.o;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app393485.a.Storage;
import com.cyvotia.app393485.module.ServiceModule;

import java.io.File;

/**
 * This cache directory provider will try to use an external cache
 * location, if it makes sense.
 * 
 */
public class PackageCacheDir extends DefaultCacheDir {

    /**
     * Memoized result, shared with ExternalCacheDirProvider; null means no directory has been
     * resolved yet.
     */
    protected File cacheDir = null;

    @Override
    public File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (Storage.isExternalStorageAvailable()) {
                cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Android/data" + "/" + context.getPackageName() + "/cache/");
                // An existing folder is used as is, and mkdirs runs only when the folder is
                // missing, e.g. ".../Android/data/com.cyvotia.app393485/cache/".
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    ServiceModule.getLogger().warn(
                            "Failed to create cache path [" + cacheDir + "]");
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }
}
