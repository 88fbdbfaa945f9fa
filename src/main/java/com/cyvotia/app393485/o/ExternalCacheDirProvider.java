/*
 * Chooses a cache directory once and keeps it in the inherited cacheDir field. When external
 * storage is available, it uses the platform's external cache directory if that directory exists
 * or can be created; otherwise it uses the path PackageCacheDir chooses.
 */
package com.cyvotia.app393485.o;

import android.content.Context;

import com.cyvotia.app393485.a.Storage;
import com.cyvotia.app393485.module.ServiceModule;

import java.io.File;

public final class ExternalCacheDirProvider extends PackageCacheDir {
    @Override
    public final File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (Storage.isExternalStorageAvailable()) {
                cacheDir = context.getExternalCacheDir();
                if (cacheDir != null && !cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        ServiceModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
                        // Cleared, or the parent would return the failed path.
                        cacheDir = null;
                        cacheDir = super.getCacheDir(context);
                    }
                } else if (cacheDir == null) {
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }
}
