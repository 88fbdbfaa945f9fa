/*
 * The contract LoadCache relies on. load returns a status that LoadTask stores with setResult,
 * getResult is tested against the success mask, and the attempt count caps retries.
 */
package com.cyvotia.app393485.cache.load;

import android.content.Context;

import com.cyvotia.app393485.cache.CacheItem;
import com.cyvotia.app393485.q.ValueCallback;

public abstract interface Loadable extends CacheItem
{
  public abstract int load(Context context, ValueCallback callback);

  public abstract void setResult(int result);

  public abstract boolean isInMemory();

  public abstract int getResult();

  public abstract int getAttempts();

  public abstract void incrementAttempts();
}
