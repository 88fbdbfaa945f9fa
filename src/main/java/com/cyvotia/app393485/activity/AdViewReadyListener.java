/*
 * Ad-load callback for WebViewActivity that waits until the ad reports loaded, then adds the
 * activity's adView to the marker layout and makes that layout visible.
 */
package com.cyvotia.app393485.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app393485.ads.AdLoadListener;

final class AdViewReadyListener implements AdLoadListener {
    private WebViewActivity activity;
    private LinearLayout layout;

    AdViewReadyListener(WebViewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onLoaded() {
        this.layout.addView(activity.adView);
        this.layout.setVisibility(View.VISIBLE);
    }
}
