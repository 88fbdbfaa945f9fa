package com.cyvotia.app393485.cache.store;

import android.content.Context;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.cache.CacheItem;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable
  implements CacheItem
{
  private File file;

  /**
   * The path is built once and kept, so later changes to the directory or to getFileName are not
   * picked up.
   */
  public final File getFile(Context paramContext)
  {
    if (this.file == null)
    {
      File localFile = new File(SystemManager.getInstance().getNetworkManager().getDirectoryProvider().getCacheDir(paramContext).getAbsolutePath());
      this.file = new File(localFile.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
    }
    return this.file;
  }

  @Override
  public final long getSize(Context paramContext)
  {
    File localFile = getFile(paramContext);
    // A missing file counts as size zero.
    if ((localFile != null) && (localFile.exists()))
      return localFile.length();
    return 0L;
  }

  @Override
  public boolean onRemove(Context paramContext, boolean paramBoolean)
  {
    // The file is deleted only when the flag is true. If there is nothing to delete, removal still
    // reports true.
    if (paramBoolean)
    {
      File localFile = getFile(paramContext);
      if ((localFile != null) && (localFile.exists()))
      {
        ServiceModule.getLogger().info("Deleting file " + localFile.getAbsolutePath() + " in onRemove()");
        return localFile.delete();
      }
    }
    return true;
  }

  @Override
  public boolean isEnabled(Context paramContext)
  {
    return true;
  }

  /**
   * Any exception is reported and turned into false.
   */
  @Override
  public final boolean saveSafely(Context paramContext)
  {
    try
    {
      return save(paramContext);
    }
    catch (Exception localException)
    {
      ErrorReporter.report(localException);
    }
    return false;
  }

  @Override
  public final boolean loadSafely(Context paramContext)
  {
    try
    {
      return load(paramContext);
    }
    catch (Exception localException)
    {
      ErrorReporter.report(localException);
    }
    return false;
  }

  @Override
  protected final OutputStream openOutput(Context paramContext)
    throws FileNotFoundException
  {
    // Opens for overwrite, truncating any existing file.
    return new FileOutputStream(getFile(paramContext));
  }

  @Override
  protected final InputStream openInput(Context paramContext)
    throws FileNotFoundException
  {
    return new FileInputStream(getFile(paramContext));
  }

  public abstract String getFileName();
}
