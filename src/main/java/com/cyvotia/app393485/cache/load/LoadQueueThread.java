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

  public LoadQueueThread(LoadQueue queue)
  {
    super("CacheableLoadDataTaskQueue");
    this.queue = queue;
  }

  @Override
  public final void run()
  {
    this.queue.running = true;
    this.queue.finished = false;
    // A worker that start() has replaced stops here, even once the new worker sets running again.
    while ((this.queue.running) && (this.queue.thread == this))
    {
      while ((this.queue.thread == this) && (!this.queue.requests.isEmpty()))
      {
        LoadRequest request = (LoadRequest)this.queue.requests.poll();
        this.queue.task = new LoadTask();
        this.queue.task.execute(new LoadRequest[] { request });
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
        catch (Exception e)
        {
          ErrorReporter.report(e);
        }
      }
      if (this.queue.running)
        synchronized (this)
        {
          // Rechecked under the lock because start() clears running and enqueue adds while holding
          // this monitor, so neither a stop nor a request is slept through.
          if ((this.queue.running) && (this.queue.thread == this) && (this.queue.requests.isEmpty()))
            try
            {
              wait();
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    // Lets LoadCache see that the worker has ended so it can start a new one. A replaced worker
    // leaves the flag to its successor.
    if (this.queue.thread == this)
      this.queue.finished = true;
  }
}
