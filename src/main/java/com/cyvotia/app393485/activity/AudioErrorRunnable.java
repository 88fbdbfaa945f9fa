/*
 * Runnable for the audio player callback that reacts to an audio failure. It hides the holder's
 * progress bar, then shows an error dialog with the audio error text in the holder's activity.
 */
package com.cyvotia.app393485.activity;

import android.view.View;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.a.Dialogs;

final class AudioErrorRunnable implements Runnable {
    private AudioPlayerCallback holder;

    AudioErrorRunnable(AudioPlayerCallback audioPlayerCallback) {
        this.holder = audioPlayerCallback;
    }

    @Override
    public void run() {
        holder.progressBar.setVisibility(View.GONE);
        Dialogs.showErrorDialog(holder.activity,
                holder.activity.getText(R.string.audio_error_message));
    }
}
