package com.cyvotia.app393485.cache;

/**
 * Creates the item for a key that the cache does not hold yet.
 */
public abstract interface CacheItemFactory
{
  public abstract CacheItem create(Comparable key);
}
