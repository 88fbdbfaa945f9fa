package com.cyvotia.app393485.activity;

import android.widget.SeekBar;

import com.cyvotia.app393485.module.ServiceModule;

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
            ServiceModule.getBus().debug("Seek bar is at " + seekBar.getProgress());
            int seekBarProgress = seekBar.getProgress();
            float finalProgress = (float) seekBarProgress / (float) seekBar.getMax();
            // ensure we don't give them a value greater than the buffered progress
            int roundProgress = (int) (finalProgress * 100);
            if (roundProgress > this.activity.audioPlayer.getBufferedProgress()) {
                roundProgress = (int) this.activity.audioPlayer.getBufferedProgress();
                finalProgress = (float) roundProgress / 100F;
            }
            int position = (int) (finalProgress * (float) this.activity.audioPlayer.getDuration());
            ServiceModule.getBus().debug("MediaPlayer seeking to " + position);
            this.activity.audioPlayer.seekTo(position);
            activity.seeking = false;
        }
    }
}
