/*
 * Writes a whole Cache to one text file, gzip-compressed while compressed is true, and rebuilds
 * the cache from that file. Each line holds an item's Codec-encoded class name, a '|', and its
 * getValues entries as encoded key:value pairs joined by ','. load creates each item by
 * reflection, hands it those values and adds it under its own getKey. save replaces the file
 * through a temp copy, so a failed write can put the old file back; subclasses choose the
 * directory.
 */
package com.cyvotia.app393485.cache.store;

import android.content.Context;

import com.cyvotia.app393485.util.Codec;
import com.cyvotia.app393485.cache.Cache;
import com.cyvotia.app393485.cache.CacheItem;
import com.cyvotia.app393485.module.ServiceModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class FileCacheStore
{
  private String fileName;
  private final String fieldSeparator = "|";
  private final String keyValueSeparator = ":";
  private final String entrySeparator = ",";
  /**
   * Both load and save read this flag, so a file can only be read back with the setting it was
   * written with.
   */
  private boolean compressed = true;

  public FileCacheStore(String fileName)
  {
    this.fileName = fileName;
  }

  public final void load(Context context, Cache cache)
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    // Cleared first, so a missing or empty file leaves the cache empty.
    cache.clear();
    File storeFile = new File(getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName);
    InputStream input = null;
    boolean isCorrupted = false;
    if ((!storeFile.exists()) || (storeFile.length() <= 0L))
      return;
    try
    {
      input = new FileInputStream(storeFile);
      if (this.compressed)
        input = new GZIPInputStream(input);
      BufferedReader reader = new BufferedReader(new InputStreamReader(input));
      // Reading stops at end of file or at the first blank line, and any lines after that are
      // never read.
      String line = reader.readLine();
      Map values = new HashMap();
      // each line: encoded class name | encoded key:value pairs separated by ","
      while ((line != null) && (line.trim().length() > 0))
      {
        values.clear();
        String[] fields = line.split("\\|");
        // The named class needs a public no-argument constructor and must implement both
        // MapPersistable and CacheItem; otherwise the casts here and below throw.
        MapPersistable item = (MapPersistable)Class.forName(new String(Codec.decode(fields[0]))).newInstance();
        // An item with no values is written with nothing after the '|', which split drops.
        String[] pairs = fields.length > 1 ? fields[1].split("\\,") : new String[0];
        if (pairs.length > 0)
        {
          for (int i = 0; i < pairs.length; i++)
          {
            // -1 keeps the empty value that save writes for null.
            String[] pair = pairs[i].split("\\:", -1);
            values.put(new String(Codec.decode(pair[0])), new String(Codec.decode(pair[1])));
          }
          // setValues is skipped for an item stored with no values, so it keeps its constructor
          // defaults.
          item.setValues(values);
        }
        cache.load(((CacheItem)item).getKey(), (CacheItem)item);
        line = reader.readLine();
      }
      return;
    }
    catch (Exception e)
    {
      // Any failure, including a bad class name or a malformed line, deletes the store file once
      // the stream is closed. The exception then reaches the caller with the cache only partly
      // filled.
      isCorrupted = true;
      throw e;
    }
    finally
    {
      if (input != null)
        input.close();
      if (isCorrupted)
      {
        ServiceModule.getLogger().error("Possible cache file corruption, purging cache");
        storeFile.delete();
      }
    }
  }

  /**
   * Synchronized on the store, so two saves to its file do not interleave.
   */
  public final synchronized void save(Context context, Cache cache)
    throws IOException
  {
    Set keys = cache.getKeys();
    String storePath = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
    String tempPath = storePath + "_tmp";
    File storeFile = null;
    File tempFile = null;
    OutputStream out = null;
    try
    {
      storeFile = new File(storePath);
      // If an earlier file exists it is moved to the _tmp path first. Any stale temp file is
      // removed beforehand so the rename can succeed.
      if (storeFile.exists())
      {
        tempFile = new File(tempPath);
        if (tempFile.exists())
        {
          if (!tempFile.delete())
            throw new IOException("Could not delete temp file [" + tempPath + "]");
        }
        if (!storeFile.renameTo(tempFile))
          throw new IOException("Could not rename store file [" + storePath + "] to temp file [" + tempPath + "]");
      }
      // The previous store file, if any, is now the temp file; FileOutputStream writes a new one.
      out = new FileOutputStream(storeFile);
      if (this.compressed)
        out = new GZIPOutputStream(out);
      StringBuilder line = new StringBuilder();
      Iterator keyIterator = keys.iterator();
      while (keyIterator.hasNext())
      {
        Comparable key = (Comparable)keyIterator.next();
        // Every item the cache returns must be a MapPersistable, because the cast comes before the
        // check; null items are skipped.
        MapPersistable item = (MapPersistable)cache.get(key);
        if ((item != null) && ((item instanceof MapPersistable)))
        {
          Map values = item.getValues();
          Set valueKeys = values.keySet();
          line.append(Codec.encode(item.getClass().getName().getBytes()));
          line.append("|");
          Iterator valueKeyIterator = valueKeys.iterator();
          int i = 0;
          while (valueKeyIterator.hasNext())
          {
            String valueKey = (String)valueKeyIterator.next();
            if (i > 0)
              line.append(",");
            String value = (String)values.get(valueKey);
            line.append(Codec.encode(valueKey.getBytes()));
            line.append(":");
            if (value != null)
              line.append(Codec.encode(value.getBytes()));
            i++;
          }
          out.write(line.toString().getBytes());
          out.write(System.getProperty("line.separator").getBytes());
        }
        // Reset for the next item, so a skipped item never leaves text behind.
        line.delete(0, line.length());
      }
      out.flush();
    }
    catch (IOException e)
    {
      // put the previous store file back if it was moved aside, in place of the partly written one
      if ((tempFile != null) && (storeFile != null) && (tempFile.exists()) && ((!storeFile.exists()) || (storeFile.delete())))
        tempFile.renameTo(storeFile);
      throw e;
    }
    finally
    {
      if (out != null)
        out.close();
      // After a successful write the temp file holds the previous copy and is dropped. After a
      // restore that renamed it back, there is nothing left to delete.
      if ((tempFile != null) && (tempFile.exists()))
        tempFile.delete();
    }
  }

  public abstract File getDirectory(Context context);
}
