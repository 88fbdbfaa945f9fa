/*
 * Touch listener that turns a finger-down inside the given Rect into a feed refresh on
 * MainActivity. The test uses raw screen coordinates, so the Rect must hold screen coordinates.
 */
package com.cyvotia.app393485.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app393485.module.ServiceModule;

final class RefreshTouchListener implements View.OnTouchListener {
    private MainActivity activity;
    private Rect bounds;

    RefreshTouchListener(MainActivity activity, Rect bounds) {
        this.activity = activity;
        this.bounds = bounds;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // log touch position
            if (ServiceModule.getLogger().isDebugEnabled()) {
                ServiceModule.getLogger().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
            }
            // if touch is on refresh drawable, trigger update
            if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (ServiceModule.getLogger().isDebugEnabled()) {
                    ServiceModule.getLogger().debug("Refresh touched");
                }
                activity.refreshFeed();
                return true;
            }
        }
        // Only a down event inside the bounds is consumed; all other events return false and go on
        // to the view.
        return false;
    }
}
