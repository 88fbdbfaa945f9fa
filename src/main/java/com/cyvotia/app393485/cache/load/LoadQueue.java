/*
 * Hands LoadRequests to one daemon LoadQueueThread that runs them one at a time. The fields are
 * package-visible because that thread reads and sets them directly. enqueue locks on the current
 * thread object, so start must have run first.
 */
package com.cyvotia.app393485.cache.load;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadQueue
{
  LoadQueueThread thread;
  LoadTask task;
  boolean running = false;
  boolean finished = false;
  ConcurrentLinkedQueue requests = new ConcurrentLinkedQueue();

  public final boolean enqueue(LoadRequest request)
  {
    synchronized (this.thread)
    {
      boolean added = this.requests.add(request);
      this.thread.notifyAll();
      return added;
    }
  }

  /**
   * A repeat call while running stops the old worker. Its pending requests are dropped, its
   * running task is cancelled, and it is woken so it can exit.
   */
  public final void start()
  {
    if (this.running)
      synchronized (this.thread)
      {
        this.running = false;
        this.requests.clear();
        cancelTask();
        this.thread.notifyAll();
      }
    this.thread = new LoadQueueThread(this);
    this.thread.setDaemon(true);
    this.thread.start();
  }

  public final boolean isFinished()
  {
    return this.finished;
  }

  public final void cancelTask()
  {
    if (this.task != null)
      this.task.cancel(true);
  }
}
