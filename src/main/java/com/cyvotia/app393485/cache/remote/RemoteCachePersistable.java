/*
 * A cache item whose key, file name and network source all come from its url. load asks the
 * subclass's checkStatus for the state of the stored copy. It calls fetch only when that status
 * asks for a load or reports an expiry, and only while connected; a successful fetch records
 * lastLoaded. result and lastLoaded round-trip through getValues and setValues, but attempts does
 * not and restarts at zero.
 */
package com.cyvotia.app393485.cache.remote;

import android.content.Context;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.a.Md5;
import com.cyvotia.app393485.cache.load.Loadable;
import com.cyvotia.app393485.cache.store.AndroidCachePersistable;
import com.cyvotia.app393485.module.ConnectionState;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.download.Request;
import com.cyvotia.app393485.q.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable
  implements Loadable, Request
{
  protected String url;
  /**
   * Starts as 0x01111111. The 0x11000000 mask reduces this to 0x01000000, the success pattern
   * LoadCache tests for.
   */
  private int result = 17895697;
  private int attempts = 0;
  /**
   * Stays -1 until a fetch succeeds.
   */
  private long lastLoaded = -1L;

  @Override
  public final Comparable getKey()
  {
    return this.url;
  }

  @Override
  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }
  
  @Override
  public final int getResult()
  {
    return this.result;
  }

  @Override
  public final void setResult(int result)
  {
    this.result = result;
  }

  @Override
  public final String getFileName()
  {
    return Md5.md5(this.url);
  }
  
  @Override
  public final void setValues(Map values)
  {
    // All three keys must be present, because parsing a missing value throws.
    this.result = Integer.parseInt((String)values.get("result"));
    this.lastLoaded = Long.parseLong((String)values.get("lastTimeLoadedFromProvider"));
    this.url = ((String)values.get("url"));
  }

  @Override
  public final Map getValues()
  {
    HashMap values = new HashMap();
    values.put("result", String.valueOf(this.result));
    values.put("url", this.url);
    values.put("lastTimeLoadedFromProvider", String.valueOf(this.lastLoaded));
    return values;
  }

  @Override
  public final int load(Context context, ValueCallback callback)
  {
    int checkedStatus = checkStatus(context);
    int status;
    // Bit 0x10000000 set with 0x01000000 clear asks for a load.
    if ((checkedStatus & 0x11000000) == 268435456)
    {
      status = loadWhenConnected(context, callback);
      if ((status & 0x11000000) == 16777216)
        this.lastLoaded = System.currentTimeMillis();
    }
    else
    {
      if (checkedStatus == 256)
      {
        ServiceModule.getLogger().info(this.url + " has expired, force load from provider...");
        status = loadWhenConnected(context, callback);
        if ((status & 0x11000000) == 16777216)
        {
          this.lastLoaded = System.currentTimeMillis();
          return status;
        }
      }
      // a failed reload keeps the stored status
      status = checkedStatus;
    }
    return status;
  }

  private int loadWhenConnected(Context context, ValueCallback callback)
  {
    if (SystemManager.getInstance().getAirplaneModeManager().getConnectionState().equals(ConnectionState.CONNECTED))
      return fetch(context, callback);
    // Returned without fetching when not connected. Masked, it gives 0x10000000, so it never
    // counts as a success.
    return 268439824;
  }

  @Override
  public final boolean load(Context context)
  {
    // Overrides FilePersistable.load, so loadSafely reports success without reading any file.
    return true;
  }

  @Override
  public final int getAttempts()
  {
    return this.attempts;
  }

  @Override
  public final void incrementAttempts()
  {
    this.attempts += 1;
  }

  protected abstract int checkStatus(Context context);

  protected abstract int fetch(Context context, ValueCallback callback);
}
