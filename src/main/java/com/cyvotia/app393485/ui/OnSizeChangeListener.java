/*
 * An empty abstract base type that has no members to implement.
 */
package com.cyvotia.app393485.ui;

public abstract class OnSizeChangeListener
{
}
