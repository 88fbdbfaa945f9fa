/*
 * Loads cached items on demand through one background LoadQueue and answers every call through a
 * ValueCallback. A missing key, an item already in memory, or an item past its attempt limit is
 * answered at once on the calling thread. Any other item that is found has its attempt count
 * raised and is queued. load needs onInit to have created the queue first.
 */
package com.cyvotia.app393485.cache.load;

import android.content.Context;

import com.cyvotia.app393485.cache.Cache;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.q.ValueCallback;

public class LoadCache extends Cache
{
  /**
   * Created in onInit. load starts a new worker on it if the old worker has ended.
   */
  private LoadQueue queue;
  /**
   * A value of zero or less turns the limit off.
   */
  private int maxAttempts = 5;

  public LoadCache(Context context, int initialCapacity, int maxCapacity)
  {
    super(context, initialCapacity, maxCapacity);
  }

  @Override
  public void onInit(Context context)
  {
    super.onInit(context);
    this.queue = new LoadQueue();
    this.queue.start();
  }

  public final void clearCache()
  {
    if (this.queue != null)
      this.queue.cancelTask();
  }

  public final void load(Comparable key, ValueCallback callback)
  {
    boolean shouldLoad = false;
    Loadable item = (Loadable)super.get(key);
    if (item != null)
    {
      int result = item.getResult();
      boolean offline = isOffline();
      if (!offline)
      {
        // 0x01000000 set with 0x10000000 clear marks a successful load
        boolean loaded = (item.getResult() & 0x11000000) == 16777216;
        if (!loaded)
        {
          // Take the default of 5 and loads that keep failing. An item that starts at 0 attempts
          // is queued six times, at counts 0 to 5. The next call sees 6 and only logs.
          if ((this.maxAttempts > 0) && (item.getAttempts() > this.maxAttempts))
            ServiceModule.getLogger().info("Max attempts for [" + key + "] of [" + this.maxAttempts + "] exceeded");
          else
            shouldLoad = true;
        }
        else
          shouldLoad = loaded;
      }
      else
        shouldLoad = offline;
      // Only the attempt-limit branch above leaves shouldLoad false.
      if (shouldLoad)
      {
        // An item already held in memory is reported at once rather than loaded again.
        if (item.isInMemory())
        {
          // Masking 16777232 with 0x11000000 leaves 0x01000000, which is the success pattern.
          callback.onComplete(item, 16777232);
          callback.onSuccess(item, Integer.valueOf(16777232));
        }
        else
        {
          // Counted before queueing, so attempts also includes loads that are still waiting or
          // running.
          item.incrementAttempts();
          if (this.queue.isFinished())
          {
            ServiceModule.getLogger().warn("CacheableLoadDataTaskQueue is dead!  Restarting");
            this.queue.start();
          }
          this.queue.enqueue(new LoadRequest(item, callback, this.context));
        }
      }
      else
      {
        callback.onComplete(item, result);
        callback.onSuccess(item, Integer.valueOf(result));
      }
    }
    else
    {
      // This status has 0x10000000 set, so it fails the success mask.
      callback.onComplete(null, 268435457);
      callback.onSuccess(null, Integer.valueOf(268435457));
    }
  }

  /**
   * The item drops what it holds, its files included, so the load fetches it again.
   */
  public final void refresh(Comparable key, ValueCallback callback)
  {
    Loadable item = (Loadable)super.get(key);
    if (item != null)
      item.onRemove(this.context, true);
    load(key, callback);
  }

  protected boolean isOffline()
  {
    return false;
  }

  public final void setMaxAttempts(int maxAttempts)
  {
    this.maxAttempts = maxAttempts;
  }
}
