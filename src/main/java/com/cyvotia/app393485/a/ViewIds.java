package com.cyvotia.app393485.a;

import android.view.View;
import android.view.ViewGroup;

/**
 * A way to track unique view IDs throughout the application.
 *
 */
public final class ViewIds {

    /**
     * Returns an id one above the largest child id of a view group, or
     * Integer.MAX_VALUE for views that are not groups.
     * @param view the view whose children are checked
     * @return the next free id
     */
    public static int nextViewId(View view) {
        // Returned unchanged for views that are not groups.
        int maxViewId = Integer.MAX_VALUE;
        if(view instanceof ViewGroup) {
            // An empty group gives 0 + 1 = 1. Children with negative ids, such as unset ones,
            // never raise the result above 1.
            maxViewId = 0;
            ViewGroup vg = (ViewGroup) view;
            for(int i=0, count=vg.getChildCount(); i<count; i++) {
                View v = vg.getChildAt(i);
                maxViewId = Math.max(v.getId(), maxViewId);
            }
            // Skipping the increment when a child already holds Integer.MAX_VALUE avoids
            // overflowing to a negative id.
            if(maxViewId < Integer.MAX_VALUE) {
                maxViewId = maxViewId+1;
            }
        }  
        return maxViewId;
    }
}
