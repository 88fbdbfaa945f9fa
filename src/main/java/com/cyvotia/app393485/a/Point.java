package com.cyvotia.app393485.a;

/**
 * A pair of integer coordinates.
 *
 */
public final class Point {
    /**
     * Public mutable fields with only the default constructor, so both start at 0.
     */
    public int x, y;
}
