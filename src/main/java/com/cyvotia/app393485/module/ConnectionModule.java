/*
 * Picks the cache directory provider by platform version at init and hands it out until release,
 * when it is dropped; the next init creates it again.
 */
package com.cyvotia.app393485.module;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app393485.o.CacheDirProvider;
import com.cyvotia.app393485.o.ExternalCacheDirProvider;
import com.cyvotia.app393485.o.PackageCacheDir;

public final class ConnectionModule extends BaseModule {
    private CacheDirProvider directoryProvider;

    @Override
    protected final boolean onInit(Context context) {
        if (this.directoryProvider == null) {
            // ECLAIR_MR1 is API level 7, so API 8 and later get ExternalCacheDirProvider, while
            // API 7 or earlier get PackageCacheDir.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                this.directoryProvider = new ExternalCacheDirProvider();
            } else {
                this.directoryProvider = new PackageCacheDir();
            }
        }
        return true;
    }

    @Override
    protected final void onRelease(Context context) {
        this.directoryProvider = null;
    }

    public final CacheDirProvider getDirectoryProvider() {
        return this.directoryProvider;
    }
}
