/*
 * Drawer-open listener that passes the image view and the Rect it was built with to
 * MainActivity.updateRefreshBounds. This recomputes the refresh bounds once the drawer has moved.
 */
package com.cyvotia.app393485.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app393485.ui.CustomImageView;

final class DrawerOpenHandler implements SlidingDrawer.OnDrawerOpenListener {
    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    DrawerOpenHandler(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public void onDrawerOpened() {
        MainActivity.updateRefreshBounds(view, rect);
    }
}
