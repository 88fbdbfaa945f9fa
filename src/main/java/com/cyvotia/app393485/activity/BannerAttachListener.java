/*
 * Ad-load callback that, once the banner has loaded, adds the activity's ad view to the given
 * layout and shows it. It then enlarges the bottom margin of the main content flipper by 50 dp, so
 * the content no longer sits under the banner.
 */
package com.cyvotia.app393485.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.ads.AdLoadListener;
import com.cyvotia.app393485.a.Dimensions;

final class BannerAttachListener implements AdLoadListener {
    private MainActivity activity;
    private LinearLayout layout;

    BannerAttachListener(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);

        // shrink the main section
        ViewGroup flipper = (ViewGroup) activity.findViewById(R.id.main_content_flipper);
        FrameLayout.LayoutParams flipperParams = (FrameLayout.LayoutParams) flipper.getLayoutParams();
        // Adds to the margin already set rather than replacing it, so each call to onLoaded grows
        // the margin by another 50 dp.
        flipperParams.bottomMargin += Dimensions.dpToPixels(50);
        flipper.setLayoutParams(flipperParams);
    }
}
