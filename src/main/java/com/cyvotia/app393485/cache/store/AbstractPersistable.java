/*
 * Adds nothing to MapPersistable; FilePersistable builds on it.
 */
package com.cyvotia.app393485.cache.store;

public abstract class AbstractPersistable
  implements MapPersistable
{
}
