/*
 * Empty final class with no members, so it holds no state or behavior.
 */
package com.cyvotia.app393485;

public final class Placeholder {}
