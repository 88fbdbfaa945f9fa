package com.cyvotia.app393485.cache.load;

import com.cyvotia.app393485.e.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Worker that runs queued loads one at a time. It waits for each task to finish before it polls
 * the next request.
 */
final class LoadQueueThread
  extends Thread
{
  private LoadQueue queue;

  public LoadQueueThread(LoadQueue paramLoadQueue)
  {
    super("CacheableLoadDataTaskQueue");
    this.queue = paramLoadQueue;
  }

  @Override
  public final void run()
  {
    this.queue.running = true;
    this.queue.finished = false;
    while (this.queue.running)
    {
      while (!this.queue.requests.isEmpty())
      {
        LoadRequest localLoadRequest = (LoadRequest)this.queue.requests.poll();
        this.queue.task = new LoadTask();
        this.queue.task.execute(new LoadRequest[] { localLoadRequest });
        try
        {
          // Blocking here keeps loads serial. A cancel from LoadQueue.cancelTask lands in the
          // catches below, and the loop moves on.
          this.queue.task.get();
        }
        catch (InterruptedException e)
        {
        }
        catch (CancellationException e)
        {
        }
        catch (ExecutionException e)
        {
          ErrorReporter.report(e);
        }
        catch (Exception localException)
        {
          ErrorReporter.report(localException);
        }
      }
      if (this.queue.running)
        synchronized (this)
        {
          // Rechecked under the lock because start() clears running while holding this monitor, so
          // a stop is not slept through.
          if (this.queue.running)
            try
            {
              wait();
            }
            catch (InterruptedException localInterruptedException)
            {
            }
        }
    }
    // Lets LoadCache see that the worker has ended so it can start a new one.
    this.queue.finished = true;
  }
}
