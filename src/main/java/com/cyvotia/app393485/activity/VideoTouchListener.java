/*
 * Touch listener that, on each finger-down over the video, shows the controls and schedules their
 * hide. It returns false, so the event still reaches the view's own handling.
 */
package com.cyvotia.app393485.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    private VideoViewActivityNew activity;

    VideoTouchListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }
        return false;
    }
}
