/*
 * Dialog cancel listener that finishes the video activity, so cancelling the attached dialog
 * closes the whole video screen.
 */
package com.cyvotia.app393485.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
    private VideoViewActivityNew activity;

    VideoCancelListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
