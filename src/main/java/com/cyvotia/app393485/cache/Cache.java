package com.cyvotia.app393485.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * Items by key, kept in least recently used order. A key the cache does not hold gets a new item
 * from the factory. While not paused, a reaper runs every reap cycle: it drops items older than
 * the default TTL, then the least recently used ones while the items' bytes exceed the byte
 * capacity. A value of zero or less turns each limit off.
 */
public class Cache
{
  protected Context context;
  private Map items;
  private Map added = new HashMap();
  private int maxCapacity;
  private long defaultTtl = -1L;
  private long maxCapacityBytes = -1L;
  private long reapCycle = -1L;
  private CacheItemFactory factory;
  private Timer reaper;

  /**
   * The second value caps the number of entries.
   */
  public Cache(Context paramContext, int paramInt1, int paramInt2)
  {
    this.context = paramContext;
    // Access order, so iteration starts at the least recently used item.
    this.items = new LinkedHashMap(paramInt1, 0.75F, true);
    this.maxCapacity = paramInt2;
  }

  public void init(Context paramContext)
  {
    this.context = paramContext;
    onInit(paramContext);
  }

  protected void onInit(Context paramContext)
  {
  }

  public synchronized CacheItem get(Comparable paramComparable)
  {
    CacheItem localCacheItem = (CacheItem)this.items.get(paramComparable);
    if ((localCacheItem == null) && (this.factory != null))
    {
      load(paramComparable, this.factory.create(paramComparable));
      localCacheItem = (CacheItem)this.items.get(paramComparable);
    }
    return localCacheItem;
  }

  /**
   * Adds the item under the key and lets it load its own state. An item that is not enabled is
   * not added, and false is returned.
   */
  public synchronized boolean load(Comparable paramComparable, CacheItem paramCacheItem)
  {
    if (!paramCacheItem.isEnabled(this.context))
      return false;
    this.items.put(paramComparable, paramCacheItem);
    this.added.put(paramComparable, Long.valueOf(System.currentTimeMillis()));
    while ((this.maxCapacity > 0) && (this.items.size() > this.maxCapacity))
      remove((Comparable)this.items.keySet().iterator().next());
    return paramCacheItem.loadSafely(this.context);
  }

  public final synchronized Set getKeys()
  {
    return new HashSet(this.items.keySet());
  }

  /**
   * Forgets every item. Their files stay.
   */
  public synchronized void clear()
  {
    this.items.clear();
    this.added.clear();
  }

  private void remove(Comparable paramComparable)
  {
    CacheItem localCacheItem = (CacheItem)this.items.remove(paramComparable);
    this.added.remove(paramComparable);
    if (localCacheItem != null)
      localCacheItem.onRemove(this.context, true);
  }

  final synchronized void reap()
  {
    long l1 = System.currentTimeMillis();
    long l2 = 0L;
    // Entries are copied so that neither removal nor lookup changes the order walked here.
    List localList = new ArrayList(this.items.entrySet());
    Iterator localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      Long localLong = (Long)this.added.get(localEntry.getKey());
      if ((this.defaultTtl > 0L) && (localLong != null) && (l1 - localLong.longValue() > this.defaultTtl))
        remove((Comparable)localEntry.getKey());
      else
        l2 += ((CacheItem)localEntry.getValue()).getSize(this.context);
    }
    if (this.maxCapacityBytes > 0L)
    {
      localIterator = localList.iterator();
      while ((l2 > this.maxCapacityBytes) && (localIterator.hasNext()))
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        if (this.items.containsKey(localEntry.getKey()))
        {
          l2 -= ((CacheItem)localEntry.getValue()).getSize(this.context);
          remove((Comparable)localEntry.getKey());
        }
      }
    }
  }

  public final void setCacheFactory(CacheItemFactory paramCacheItemFactory)
  {
    this.factory = paramCacheItemFactory;
  }

  public final void setDefaultTtl(long paramLong)
  {
    this.defaultTtl = paramLong;
  }

  public final void setMaxCapacityBytes(long paramLong)
  {
    this.maxCapacityBytes = paramLong;
  }

  /**
   * Restarts the reaper with the new cycle.
   */
  public final synchronized void setReapCycle(long paramLong)
  {
    this.reapCycle = paramLong;
    resume();
  }

  public final synchronized void pause()
  {
    if (this.reaper != null)
    {
      this.reaper.cancel();
      this.reaper = null;
    }
  }

  public final synchronized void resume()
  {
    pause();
    if (this.reapCycle > 0L)
    {
      this.reaper = new Timer("CacheReaper", true);
      this.reaper.schedule(new CacheReaper(this), this.reapCycle, this.reapCycle);
    }
  }
}
