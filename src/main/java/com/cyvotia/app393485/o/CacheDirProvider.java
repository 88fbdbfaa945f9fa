/*
 * Contract for choosing the directory the app uses as its cache.
 */
package com.cyvotia.app393485.o;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {
    File getCacheDir(Context context);
}
