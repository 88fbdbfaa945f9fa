/*
 * Persists one item's getValues map through a stream that the subclass opens, and reads it back
 * into setValues.
 */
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
 * Stores getValues as one key:value line per entry, with each side passed through Codec.encodeBytes.
 */
public abstract class FilePersistable extends AbstractPersistable
{
  public boolean load(Context context)
    throws IOException
  {
    InputStream input = null;
    try
    {
      input = openInput(context);
      // A null stream means there is nothing to read, so load returns false without calling
      // setValues.
      if (input == null)
        return false;
      HashMap values = new HashMap();
      String[] lines = Streams.readLines(input, "UTF-8");
      int i = lines.length;
      for (int j = 0; j < i; j++)
      {
        // Each line must contain a ':'. The line is split at every ':' and only the first two
        // pieces are used.
        String[] pair = lines[j].split(":");
        values.put(Codec.decodeToString(pair[0]), Codec.decodeToString(pair[1]));
      }
      // setValues is called even when no lines were read, in which case it gets an empty map.
      setValues(values);
    }
    finally
    {
      if (input != null)
        input.close();
    }
    return true;
  }

  public boolean save(Context context)
    throws IOException
  {
    OutputStream out = null;
    try
    {
      out = openOutput(context);
      Map values = getValues();
      Iterator keyIterator = values.keySet().iterator();
      while (keyIterator.hasNext())
      {
        String key = (String)keyIterator.next();
        String value = (String)values.get(key);
        // Entries with null values are left out, so those keys are missing from the map after
        // reloading.
        if (value != null)
        {
          out.write(Codec.encodeBytes(key.getBytes()));
          out.write(":".getBytes());
          out.write(Codec.encodeBytes(value.getBytes()));
          out.write("\n".getBytes());
        }
      }
      out.flush();
    }
    finally
    {
      if (out != null)
        out.close();
    }
    // Returns true whenever no exception escapes.
    return true;
  }

  protected abstract OutputStream openOutput(Context context)
    throws FileNotFoundException;

  protected abstract InputStream openInput(Context context)
    throws FileNotFoundException;
}
