/*
 * A FileCacheStore whose store file sits in the same cache directory that AndroidCachePersistable
 * uses for item files.
 */
package com.cyvotia.app393485.cache.store;

import android.content.Context;

import com.cyvotia.app393485.SystemManager;

import java.io.File;

public final class AppCacheStore extends FileCacheStore
{
  public AppCacheStore(String fileName)
  {
    super(fileName);
  }

  @Override
  public final File getDirectory(Context context)
  {
    return SystemManager.getInstance().getNetworkManager().getDirectoryProvider().getCacheDir(context);
  }
}
