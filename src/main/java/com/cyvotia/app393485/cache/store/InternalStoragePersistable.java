/*
 * Keeps an item's file under a fixed name in the app's internal files directory, using Context
 * file streams.
 */
package com.cyvotia.app393485.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable
{
  private String fileName;

  public InternalStoragePersistable(String fileName)
  {
    this.fileName = fileName;
  }

  @Override
  protected final OutputStream openOutput(Context context)
    throws FileNotFoundException
  {
    // Context.MODE_PRIVATE keeps the file private to the app and replaced on each save.
    return context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
  }

  @Override
  protected final InputStream openInput(Context context)
    throws FileNotFoundException
  {
    // A missing file makes openFileInput throw FileNotFoundException, which reaches load's caller
    // instead of a false return.
    return context.openFileInput(this.fileName);
  }

  public final File getFile(Context context)
  {
    // Builds the same path the Context streams use, for callers that need the File itself.
    return new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + this.fileName);
  }
}
