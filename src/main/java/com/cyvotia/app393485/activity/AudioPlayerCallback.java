/*
 * Receives playback events from the audio controller and turns them into updates of
 * WebViewActivity's audio bar. Progress and buffering events become Message objects sent through
 * the activity's handler, where handleMessage copies the value into the seek bar's primary or
 * secondary progress. Every other event posts its own runnable to the UI thread with
 * runOnUiThread, so those runnables can touch views whichever thread the controller calls from.
 * The spinner, play and pause views are kept in package-private fields so the runnables can read
 * them through this callback.
 */
package com.cyvotia.app393485.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.media.audio.AudioListener;

final class AudioPlayerCallback implements AudioListener {
    final ImageView pauseButton;

    final WebViewActivity activity;
    final ProgressBar progressBar;
    final ImageView playButton;

    AudioPlayerCallback(WebViewActivity activity, ProgressBar progressBar, ImageView playButton, ImageView pauseButton) {
        super();
        this.activity = activity;
        this.progressBar = progressBar;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
    }

    @Override
    public final void onBufferingUpdate(float percent) {
        // The value is read as a fraction of the seek bar's max and rounded up; with a max of 100
        // and 0.423 buffered, the secondary progress becomes 43.
        int progress = (int) Math.ceil((float) this.activity.seekBar.getMax() * percent);
        Message update = Message.obtain();
        update.what = WebViewActivity.PROGRESS_BUFFER;
        update.getData().putInt("progress", progress);
        this.activity.getHandler().sendMessage(update);
    }

    @Override
    public final void onCompletion() {
        this.activity.runOnUiThread(new ShowLoadingRunnable(this));
    }

    @Override
    public final void onError(String reason) {
        ErrorReporter.report(new Exception(reason));
        this.activity.runOnUiThread(new AudioErrorRunnable(this));
    }

    @Override
    public final void onPause() {
        this.activity.runOnUiThread(new ShowLoadingStateRunnable(this));
    }

    @Override
    public final void onPrepared() {
        this.activity.runOnUiThread(new ShowContentAndRefreshRunnable(this));
    }

    @Override
    public final void onProgress(float percent) {
        // Skipped while the user drags the seek bar, so playback progress does not move the thumb
        // under their finger; SeekBarListener clears the flag once the seek is issued.
        if (!this.activity.seeking) {
            int progress = (int) Math.ceil((float) this.activity.seekBar.getMax() * percent);
            Message update = Message.obtain();
            update.what = WebViewActivity.PROGRESS_UPDATE;
            update.getData().putInt("progress", progress);
            this.activity.getHandler().sendMessage(update);
        }
    }

    @Override
    public final void onReady() {
        this.activity.runOnUiThread(new AudioReadyRunnable(this));
    }

    @Override
    public final void onResume() {
        this.activity.runOnUiThread(new ResetContentRunnable(this));
    }

    @Override
    public final void onStart() {
        this.activity.runOnUiThread(new ShowMainViewRunnable(this));
    }
}
