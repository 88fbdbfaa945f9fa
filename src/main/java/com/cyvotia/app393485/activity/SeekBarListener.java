package com.cyvotia.app393485.activity;

import android.widget.SeekBar;

import com.cyvotia.app393485.module.ServiceModule;

/**
 * Turns seek-bar drags into audio seeks, but only while the audio bar is shown. Touch start sets
 * the activity's seeking flag, which stops AudioPlayerCallback from moving the bar. Touch end
 * converts the thumb position into a fraction of the controller's duration, seeks there and clears
 * the flag.
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private WebViewActivity activity;

    SeekBarListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (this.activity.audioBarShown) {
            activity.seeking = true;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (this.activity.audioBarShown) {
            ServiceModule.getLogger().debug("Seek bar is at " + seekBar.getProgress());
            int seekBarProgress = seekBar.getProgress();
            // The fraction is the thumb position divided by the bar's max, so 250 on a bar whose
            // max is 1000 gives 0.25.
            float fraction = (float) seekBarProgress / (float) seekBar.getMax();
            // ensure we don't give them a value greater than the buffered progress
            int percent = (int) (fraction * 100);
            // The position is clamped to the buffered amount. On a bar with max 100, dragging to
            // 80 while only 55 is buffered seeks to 55% of the duration. Truncation to whole
            // percents also applies when no clamping happens.
            if (percent > this.activity.audioPlayer.getBufferedProgress()) {
                percent = (int) this.activity.audioPlayer.getBufferedProgress();
                fraction = (float) percent / 100F;
            }
            int position = (int) (fraction * (float) this.activity.audioPlayer.getDuration());
            ServiceModule.getLogger().debug("MediaPlayer seeking to " + position);
            this.activity.audioPlayer.seekTo(position);
            activity.seeking = false;
        }
    }
}
