/*
 * Both store formats cast each key and value to String.
 */
package com.cyvotia.app393485.cache.store;

import java.util.Map;

public abstract interface MapPersistable
{
  public abstract Map getValues();

  public abstract void setValues(Map values);
}
