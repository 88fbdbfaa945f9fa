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

/**
 * Saves a whole Cache to one file and rebuilds it on load, recreating each item from its class
 * name.
 */
public abstract class FileCacheStore
{
  private String fileName;
  private final String fieldSeparator = "|";
  private final String keyValueSeparator = ":";
  private final String entrySeparator = ",";
  /**
   * Never changed, so the store file is always gzip.
   */
  private boolean compressed = true;

  public FileCacheStore(String paramString)
  {
    this.fileName = paramString;
  }

  public final void load(Context paramContext, Cache paramCache)
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    // Cleared first, so a missing or empty file leaves the cache empty.
    paramCache.clear();
    String str = getDirectory(paramContext).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
    File localFile = new File(str);
    InputStream localInputStream = null;
    boolean isCorrupted = false;
    if ((!localFile.exists()) || (localFile.length() <= 0L))
      return;
    try
    {
      localInputStream = new FileInputStream(localFile);
      if (this.compressed)
        localInputStream = new GZIPInputStream(localInputStream);
      InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream);
      BufferedReader reader = new BufferedReader(localInputStreamReader);
      // Reading stops at the end of the file or at the first blank line.
      String line = reader.readLine();
      Map localMap = new HashMap();
      // each line: encoded class name | encoded key:value pairs separated by ","
      while ((line != null) && (line.trim().length() > 0))
      {
        localMap.clear();
        String[] arrayOfString1 = line.split("\\|");
        // The named class needs a public no-argument constructor and must also be a CacheItem, or
        // the cast below fails.
        MapPersistable item = (MapPersistable)Class.forName(new String(Codec.transform(arrayOfString1[0]))).newInstance();
        // An item with no values is written with nothing after the '|', which split drops.
        String[] arrayOfString2 = arrayOfString1.length > 1 ? arrayOfString1[1].split("\\,") : new String[0];
        if (arrayOfString2.length > 0)
        {
          for (int i = 0; i < arrayOfString2.length; i++)
          {
            // -1 keeps the empty value that save writes for null.
            String[] arrayOfString3 = arrayOfString2[i].split("\\:", -1);
            localMap.put(new String(Codec.transform(arrayOfString3[0])), new String(Codec.transform(arrayOfString3[1])));
          }
          item.setValues(localMap);
        }
        paramCache.load(((CacheItem)item).getKey(), (CacheItem)item);
        line = reader.readLine();
      }
      return;
    }
    catch (Exception localException)
    {
      // Any failure, including an unknown class, marks the file as corrupt. The file is deleted
      // after the stream closes, and the exception still propagates.
      isCorrupted = true;
      throw localException;
    }
    finally
    {
      if (localInputStream != null)
        localInputStream.close();
      if (isCorrupted)
      {
        ServiceModule.getBus().error("Possible cache file corruption, purging cache");
        localFile.delete();
      }
    }
  }

  /**
   * Synchronized so that two saves never write the same file at once.
   */
  public final synchronized void save(Context paramContext, Cache paramCache)
    throws IOException
  {
    Set localSet = paramCache.getKeys();
    String str1 = getDirectory(paramContext).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
    // The temp path is the store name with "_tmp" appended.
    String str2 = str1 + "_tmp";
    File localFile1 = null;
    File localFile2 = null;
    OutputStream localOutputStream = null;
    try
    {
      localFile1 = new File(str1);
      if (localFile1.exists())
      {
        localFile2 = new File(str2);
        if (localFile2.exists())
        {
          if (!localFile2.delete())
            throw new IOException("Could not delete temp file [" + str2 + "]");
        }
        if (!localFile1.renameTo(localFile2))
          throw new IOException("Could not rename store file [" + str1 + "] to temp file [" + str2 + "]");
      }
      // The previous store file, if any, is now the temp file; FileOutputStream writes a new one.
      localOutputStream = new FileOutputStream(localFile1);
      if (this.compressed)
        localOutputStream = new GZIPOutputStream(localOutputStream);
      StringBuilder localStringBuilder = new StringBuilder();
      Iterator localIterator1 = localSet.iterator();
      while (localIterator1.hasNext())
      {
        Comparable localComparable = (Comparable)localIterator1.next();
        MapPersistable localMapPersistable = (MapPersistable)paramCache.get(localComparable);
        if ((localMapPersistable != null) && ((localMapPersistable instanceof MapPersistable)))
        {
          Map localMap = localMapPersistable.getValues();
          Set localSet2 = localMap.keySet();
          localStringBuilder.append(Codec.transform(localMapPersistable.getClass().getName().getBytes()));
          localStringBuilder.append("|");
          Iterator localIterator2 = localSet2.iterator();
          int i = 0;
          while (localIterator2.hasNext())
          {
            String str3 = (String)localIterator2.next();
            if (i > 0)
              localStringBuilder.append(",");
            String str4 = (String)localMap.get(str3);
            localStringBuilder.append(Codec.transform(str3.getBytes()));
            localStringBuilder.append(":");
            // A null value is written as nothing after the ':', so it comes back as an empty
            // string.
            if (str4 != null)
              localStringBuilder.append(Codec.transform(str4.getBytes()));
            i++;
          }
          localOutputStream.write(localStringBuilder.toString().getBytes());
          // readLine in load accepts \n, \r\n or \r, so the platform separator reads back
          // correctly.
          localOutputStream.write(System.getProperty("line.separator").getBytes());
        }
        // Cleared for every key so that each line holds exactly one item.
        localStringBuilder.delete(0, localStringBuilder.length());
      }
      localOutputStream.flush();
    }
    catch (IOException localIOException)
    {
      // put the previous store file back if it was moved aside, in place of the partly written one
      if ((localFile2 != null) && (localFile1 != null) && (localFile2.exists()) && ((!localFile1.exists()) || (localFile1.delete())))
        localFile2.renameTo(localFile1);
      throw localIOException;
    }
    finally
    {
      if (localOutputStream != null)
        localOutputStream.close();
      // The temp file is removed whether or not the save succeeded.
      if ((localFile2 != null) && (localFile2.exists()))
        localFile2.delete();
    }
  }

  public abstract File getDirectory(Context paramContext);
}
