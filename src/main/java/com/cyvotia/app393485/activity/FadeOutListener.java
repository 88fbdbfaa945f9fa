/*
 * Makes the given view invisible when its animation ends and ignores start and repeat. INVISIBLE
 * keeps the view's space in the layout, so the views around it do not shift.
 */
package com.cyvotia.app393485.activity;

import android.view.View;
import android.view.animation.Animation;

final class FadeOutListener implements Animation.AnimationListener {
    private VideoViewActivityNew activity;
    private View view;

    FadeOutListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.INVISIBLE);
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
