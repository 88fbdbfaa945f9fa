package com.cyvotia.app393485.cache;

import com.cyvotia.app393485.e.ErrorReporter;

import java.util.TimerTask;

/**
 * Runs the cache's reap on each reap cycle. A failure is reported, and the next cycle still runs.
 */
final class CacheReaper extends TimerTask
{
  private Cache cache;

  CacheReaper(Cache cache)
  {
    this.cache = cache;
  }

  @Override
  public final void run()
  {
    try
    {
      this.cache.reap();
    }
    catch (Exception e)
    {
      ErrorReporter.report(e);
    }
  }
}
