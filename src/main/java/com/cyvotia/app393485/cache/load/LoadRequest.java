/*
 * Carries the item, its callback and the Context from LoadCache.load to the LoadTask that loads
 * it. The callback may be null, and LoadTask checks for that before each call.
 */
package com.cyvotia.app393485.cache.load;

import android.content.Context;

import com.cyvotia.app393485.q.ValueCallback;

public final class LoadRequest
{
  private ValueCallback listener;
  private Loadable item;
  private Context context;

  public LoadRequest(Loadable item, ValueCallback callback, Context context)
  {
    this();
    this.listener = callback;
    this.item = item;
    this.context = context;
  }

  public LoadRequest()
  {
  }

  public final ValueCallback getListener()
  {
    return this.listener;
  }

  public final Loadable getItem()
  {
    return this.item;
  }

  public final Context getContext()
  {
    return this.context;
  }
}
