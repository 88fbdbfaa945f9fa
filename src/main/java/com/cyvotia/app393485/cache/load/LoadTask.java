/*
 * Runs one LoadRequest as an AsyncTask. The item loads in the background, where its status is
 * stored with setResult and passed to onComplete. onSuccess then gets the same status on the main
 * thread.
 */
package com.cyvotia.app393485.cache.load;

import android.os.AsyncTask;

import com.cyvotia.app393485.e.ErrorReporter;

public final class LoadTask extends AsyncTask
{
  private LoadRequest request;

  @Override
  protected final Object doInBackground(Object[] requests)
  {
    return load((LoadRequest[])requests);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Integer status = (Integer)result;
    if ((this.request != null) && (this.request.getListener() != null))
      this.request.getListener().onSuccess(this.request.getItem(), status);
  }

  private Integer load(LoadRequest[] requests)
  {
    try
    {
      this.request = requests[0];
      int status = this.request.getItem().load(this.request.getContext(), this.request.getListener());
      this.request.getItem().setResult(status);
      if (this.request.getListener() != null)
        this.request.getListener().onComplete(this.request.getItem(), status);
      return Integer.valueOf(status);
    }
    catch (Exception e)
    {
      ErrorReporter.report(e);
    }
    // After an exception the item's stored result is left as it was and onComplete is skipped.
    // Only onSuccess sees this status.
    return Integer.valueOf(268435712);
  }
}
