/*
 * Media error listener that, whatever the error codes, dismisses the loading dialog and shows the
 * video error text in an error dialog.
 */
package com.cyvotia.app393485.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.a.Dialogs;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private VideoViewActivityNew activity;
    private ProgressDialog progressDialog;

    VideoErrorListener(VideoViewActivityNew videoViewActivityNew, ProgressDialog progressDialog) {
        this.activity = videoViewActivityNew;
        this.progressDialog = progressDialog;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progressDialog.dismiss();
        Dialogs.showErrorDialog(activity, activity.getText(R.string.video_error_message));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
