package com.cyvotia.app393485.cache.store;

import android.content.Context;

import com.cyvotia.app393485.util.Codec;
import com.cyvotia.app393485.a.Streams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores getValues as one key:value line per entry, with each side passed through Codec.convert.
 */
public abstract class FilePersistable extends AbstractPersistable
{
  public boolean load(Context paramContext)
    throws IOException
  {
    InputStream localInputStream = null;
    try
    {
      localInputStream = openInput(paramContext);
      if (localInputStream == null)
        return false;
      // An empty file gives setValues an empty map.
      HashMap localHashMap = new HashMap();
      String[] arrayOfString1 = Streams.readLines(localInputStream, "UTF-8");
      int i = arrayOfString1.length;
      for (int j = 0; j < i; j++)
      {
        // Splitting on ':' relies on the encoded key and value containing no ':'. Any text after a
        // second ':' is dropped.
        String[] arrayOfString2 = arrayOfString1[j].split(":");
        localHashMap.put(Codec.convert(arrayOfString2[0]), Codec.convert(arrayOfString2[1]));
      }
      setValues(localHashMap);
    }
    finally
    {
      // Closed even when parsing throws, and the exception still propagates.
      if (localInputStream != null)
        localInputStream.close();
    }
    return true;
  }

  public boolean save(Context paramContext)
    throws IOException
  {
    OutputStream localOutputStream = null;
    try
    {
      localOutputStream = openOutput(paramContext);
      Map localMap = getValues();
      Iterator localIterator = localMap.keySet().iterator();
      while (localIterator.hasNext())
      {
        String str1 = (String)localIterator.next();
        String str2 = (String)localMap.get(str1);
        // Entries with a null value are left out of the file.
        if (str2 != null)
        {
          localOutputStream.write(Codec.convert(str1.getBytes()));
          localOutputStream.write(":".getBytes());
          localOutputStream.write(Codec.convert(str2.getBytes()));
          localOutputStream.write("\n".getBytes());
        }
      }
      localOutputStream.flush();
    }
    finally
    {
      if (localOutputStream != null)
        localOutputStream.close();
    }
    return true;
  }

  protected abstract OutputStream openOutput(Context paramContext)
    throws FileNotFoundException;

  protected abstract InputStream openInput(Context paramContext)
    throws FileNotFoundException;
}
