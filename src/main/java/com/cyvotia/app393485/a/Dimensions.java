package com.cyvotia.app393485.a;

import com.cyvotia.app393485.SystemManager;

/**
 * Helpers for screen dimensions.
 *
 */
public final class Dimensions {

    /**
     * Converts density-independent pixels to screen pixels.
     * @param dp A value in density-independent pixels.
     * @return The value in screen pixels.
     */
    public static int dpToPixels(int dp) {
        // Zero returns without touching SystemManager. Other results truncate, e.g. 3 dp at
        // density 1.5 gives 4.5, which becomes 4.
        return dp == 0 ? dp : (int) (dp * SystemManager.getInstance().getDisplayManager()
            .getDisplayMetrics().density);
    }
}
