package com.cyvotia.app393485.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the audio bar once it has slid out of sight.
 */
final class AudioBarAnimationListener implements Animation.AnimationListener {
    private WebViewActivity activity;
    private View view;

    AudioBarAnimationListener(WebViewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // do nothing
    }
}
