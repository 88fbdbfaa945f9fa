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
  public Cache(Context context, int initialCapacity, int maxCapacity)
  {
    this.context = context;
    // Access order, so iteration starts at the least recently used item.
    this.items = new LinkedHashMap(initialCapacity, 0.75F, true);
    this.maxCapacity = maxCapacity;
  }

  public void init(Context context)
  {
    this.context = context;
    onInit(context);
  }

  protected void onInit(Context context)
  {
  }

  public synchronized CacheItem get(Comparable key)
  {
    CacheItem item = (CacheItem)this.items.get(key);
    if ((item == null) && (this.factory != null))
    {
      load(key, this.factory.create(key));
      item = (CacheItem)this.items.get(key);
    }
    return item;
  }

  /**
   * Adds the item under the key and lets it load its own state. An item that is not enabled is
   * not added, and false is returned.
   */
  public synchronized boolean load(Comparable key, CacheItem item)
  {
    if (!item.isEnabled(this.context))
      return false;
    this.items.put(key, item);
    this.added.put(key, Long.valueOf(System.currentTimeMillis()));
    while ((this.maxCapacity > 0) && (this.items.size() > this.maxCapacity))
      remove((Comparable)this.items.keySet().iterator().next());
    return item.loadSafely(this.context);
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

  private void remove(Comparable key)
  {
    CacheItem item = (CacheItem)this.items.remove(key);
    this.added.remove(key);
    if (item != null)
      item.onRemove(this.context, true);
  }

  final synchronized void reap()
  {
    long now = System.currentTimeMillis();
    long totalSize = 0L;
    // Entries are copied so that neither removal nor lookup changes the order walked here.
    List entries = new ArrayList(this.items.entrySet());
    Iterator iterator = entries.iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      Long addedAt = (Long)this.added.get(entry.getKey());
      if ((this.defaultTtl > 0L) && (addedAt != null) && (now - addedAt.longValue() > this.defaultTtl))
        remove((Comparable)entry.getKey());
      else
        totalSize += ((CacheItem)entry.getValue()).getSize(this.context);
    }
    if (this.maxCapacityBytes > 0L)
    {
      iterator = entries.iterator();
      while ((totalSize > this.maxCapacityBytes) && (iterator.hasNext()))
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        if (this.items.containsKey(entry.getKey()))
        {
          totalSize -= ((CacheItem)entry.getValue()).getSize(this.context);
          remove((Comparable)entry.getKey());
        }
      }
    }
  }

  public final void setCacheFactory(CacheItemFactory factory)
  {
    this.factory = factory;
  }

  public final void setDefaultTtl(long defaultTtl)
  {
    this.defaultTtl = defaultTtl;
  }

  public final void setMaxCapacityBytes(long maxCapacityBytes)
  {
    this.maxCapacityBytes = maxCapacityBytes;
  }

  /**
   * Restarts the reaper with the new cycle.
   */
  public final synchronized void setReapCycle(long reapCycle)
  {
    this.reapCycle = reapCycle;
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
