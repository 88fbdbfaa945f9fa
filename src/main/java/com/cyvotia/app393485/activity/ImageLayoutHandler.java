/*
 * Layout listener on the image view that passes the view and its Rect to
 * MainActivity.updateRefreshBounds whenever the view's layout changes, keeping the refresh bounds
 * in step.
 */
package com.cyvotia.app393485.activity;

import android.graphics.Rect;

import com.cyvotia.app393485.ui.CustomImageView;

final class ImageLayoutHandler implements CustomImageView.OnLayoutListener {
    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    ImageLayoutHandler(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public void onLayoutChanged() {
        MainActivity.updateRefreshBounds(view, rect);
    }
}
