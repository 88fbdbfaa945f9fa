package com.cyvotia.app393485.cache;

import android.content.Context;

/**
 * An entry held by a Cache under its key.
 */
public abstract interface CacheItem
{
  public abstract Comparable getKey();

  /**
   * Bytes the item keeps on storage, counted against the cache's byte capacity.
   */
  public abstract long getSize(Context context);

  /**
   * Called when the item leaves the cache or is dropped for a fresh load. Its files are deleted
   * only when the flag is true.
   */
  public abstract boolean onRemove(Context context, boolean deleteFiles);

  public abstract boolean saveSafely(Context context);

  /**
   * Called when the item enters the cache.
   */
  public abstract boolean loadSafely(Context context);

  /**
   * An item that is not enabled is not kept by the cache.
   */
  public abstract boolean isEnabled(Context context);
}
