/*
 * Static ad source that shows a bundled banner image; nothing is fetched, so loadAd reports
 * success straight away.
 */
package com.cyvotia.app393485.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.ads.AdLoadListener;
import com.cyvotia.app393485.ads.AdProvider;

public final class BannerAdProvider implements AdProvider {

	public BannerAdProvider() {
	}

	@Override
	public final View createView( Activity parent, View currentAdView ) {
        // currentAdView is ignored, and each call builds a new ImageView on the given activity.
        ImageView view = new ImageView(parent);
        view.setImageResource(R.drawable.banner);
        return view;
	}

	@Override
	public final void loadAd( View nativeView, AdLoadListener listener ) {
        // A null listener is allowed, and the call then does nothing.
        if(listener != null) {
            listener.onLoaded();
        }
	}

}
