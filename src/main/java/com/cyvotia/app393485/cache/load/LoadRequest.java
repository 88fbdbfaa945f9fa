package com.cyvotia.app393485.cache.load;

import android.content.Context;

import com.cyvotia.app393485.q.ValueCallback;

/**
 * Bundles the item to load, its callback and its context for one LoadTask. The callback may be
 * null.
 */
public final class LoadRequest
{
  private ValueCallback listener;
  private Loadable persistable;
  private Context context;

  public LoadRequest(Loadable paramLoadable, ValueCallback paramInputTaskListener, Context paramContext)
  {
    this();
    this.listener = paramInputTaskListener;
    this.persistable = paramLoadable;
    this.context = paramContext;
  }

  public LoadRequest()
  {
  }

  public final ValueCallback getListener()
  {
    return this.listener;
  }

  public final Loadable getPersistable()
  {
    return this.persistable;
  }

  public final Context getContext()
  {
    return this.context;
  }
}
