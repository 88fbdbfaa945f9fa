/*
 * Ties a persistable item to one file in the directory provider's cache directory, named by the
 * subclass's getFileName. FilePersistable's load and save reach that file through openInput and
 * openOutput, and onRemove and getSize act on it too. The Safely methods report any exception and
 * return false instead of throwing.
 */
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
  /**
   * Built once on first use and kept, so a later change in what getFileName returns does not move
   * the file.
   */
  private File file;

  public final File getFile(Context context)
  {
    if (this.file == null)
    {
      File directory = new File(SystemManager.getInstance().getNetworkManager().getDirectoryProvider().getCacheDir(context).getAbsolutePath());
      this.file = new File(directory.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
    }
    return this.file;
  }

  @Override
  public final long getSize(Context context)
  {
    File file = getFile(context);
    // A file that has not been written yet counts as size 0.
    if ((file != null) && (file.exists()))
      return file.length();
    return 0L;
  }

  @Override
  public boolean onRemove(Context context, boolean deleteFiles)
  {
    // If deleteFiles is false or no file exists, removal succeeds without touching disk. Otherwise
    // the result is whatever file.delete returns.
    if (deleteFiles)
    {
      File file = getFile(context);
      if ((file != null) && (file.exists()))
      {
        ServiceModule.getLogger().info("Deleting file " + file.getAbsolutePath() + " in onRemove()");
        return file.delete();
      }
    }
    return true;
  }

  @Override
  public boolean isEnabled(Context context)
  {
    return true;
  }

  @Override
  public final boolean saveSafely(Context context)
  {
    try
    {
      return save(context);
    }
    catch (Exception e)
    {
      ErrorReporter.report(e);
    }
    return false;
  }

  @Override
  public final boolean loadSafely(Context context)
  {
    try
    {
      return load(context);
    }
    catch (Exception e)
    {
      ErrorReporter.report(e);
    }
    return false;
  }

  @Override
  protected final OutputStream openOutput(Context context)
    throws FileNotFoundException
  {
    // FileOutputStream replaces any existing content.
    return new FileOutputStream(getFile(context));
  }

  @Override
  protected final InputStream openInput(Context context)
    throws FileNotFoundException
  {
    return new FileInputStream(getFile(context));
  }

  public abstract String getFileName();
}
