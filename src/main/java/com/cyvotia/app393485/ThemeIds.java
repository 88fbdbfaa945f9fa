/*
 * Exposes a one-element array holding the backgroundAlpha attribute resource id.
 */
package com.cyvotia.app393485;

public final class ThemeIds {
    public static final int[] THEME_IDS = {
      R.attr.backgroundAlpha
    };
}
