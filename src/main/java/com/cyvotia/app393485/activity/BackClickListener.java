/*
 * Click listener that passes a click on to the video activity's back handling, but only while its
 * controls are visible; otherwise the click does nothing.
 */
package com.cyvotia.app393485.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    BackClickListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public void onClick(View view) {
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }
}
