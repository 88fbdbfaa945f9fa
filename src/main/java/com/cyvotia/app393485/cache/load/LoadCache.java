package com.cyvotia.app393485.cache.load;

import android.content.Context;

import com.cyvotia.app393485.cache.Cache;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.q.ValueCallback;

public class LoadCache extends Cache
{
  private LoadQueue queue;
  /**
   * A value of zero or less turns off the attempt limit.
   */
  private int maxAttempts = 5;

  public LoadCache(Context paramContext, int paramInt1, int paramInt2)
  {
    super(paramContext, paramInt1, paramInt2);
  }

  @Override
  public void onInit(Context paramContext)
  {
    super.onInit(paramContext);
    this.queue = new LoadQueue();
    this.queue.start();
  }

  public final void clearCache()
  {
    if (this.queue != null)
      this.queue.cancelTask();
  }

  public final void load(Comparable paramComparable, ValueCallback paramInputTaskListener)
  {
    boolean bool = false;
    // If the key is absent, the callback gets 268435457 with a null item.
    Loadable localLoadable = (Loadable)super.get(paramComparable);
    if (localLoadable != null)
    {
      int i = localLoadable.getResult();
      boolean offline = isOffline();
      if (!offline)
      {
        // 0x01000000 set with 0x10000000 clear marks a successful load
        boolean loaded = (localLoadable.getResult() & 0x11000000) == 16777216;
        if (!loaded)
        {
          // Attempts are counted when a load is queued. With the default of 5, a not-loaded item
          // is queued six times, and the seventh call only logs.
          if ((this.maxAttempts > 0) && (localLoadable.getAttempts() > this.maxAttempts))
            ServiceModule.getBus().info("Max attempts for [" + paramComparable + "] of [" + this.maxAttempts + "] exceeded");
          else
            bool = true;
        }
        else
          bool = loaded;
      }
      else
        bool = offline;
      // Offline, loaded, or still under the limit all lead to a fresh load. Only the limit case
      // reports the stored result instead.
      if (bool)
      {
        // An item already held in memory is reported at once rather than loaded again.
        if (localLoadable.isLoading())
        {
          paramInputTaskListener.onComplete(localLoadable, 16777232);
          paramInputTaskListener.onSuccess(localLoadable, Integer.valueOf(16777232));
        }
        else
        {
          localLoadable.incrementAttempts();
          if (this.queue.isFinished())
          {
            ServiceModule.getBus().warn("CacheableLoadDataTaskQueue is dead!  Restarting");
            this.queue.start();
          }
          this.queue.enqueue(new LoadRequest(localLoadable, paramInputTaskListener, this.context));
        }
      }
      else
      {
        paramInputTaskListener.onComplete(localLoadable, i);
        paramInputTaskListener.onSuccess(localLoadable, Integer.valueOf(i));
      }
    }
    else
    {
      paramInputTaskListener.onComplete(null, 268435457);
      paramInputTaskListener.onSuccess(null, Integer.valueOf(268435457));
    }
  }

  /**
   * The item drops what it holds, its files included, so the load fetches it again.
   */
  public final void refresh(Comparable paramComparable, ValueCallback paramInputTaskListener)
  {
    Loadable localLoadable = (Loadable)super.get(paramComparable);
    if (localLoadable != null)
      localLoadable.onRemove(this.context, true);
    load(paramComparable, paramInputTaskListener);
  }

  protected boolean isOffline()
  {
    return false;
  }

  public final void setMaxAttempts(int paramInt)
  {
    this.maxAttempts = paramInt;
  }
}
