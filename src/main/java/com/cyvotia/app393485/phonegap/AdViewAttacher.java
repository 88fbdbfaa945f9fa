/*
 * Listener passed to the ad manager's loadAd call. When the ad finishes loading, it adds the tab
 * activity's ad view to the container and makes the container visible.
 */
package com.cyvotia.app393485.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app393485.ads.AdLoadListener;

final class AdViewAttacher implements AdLoadListener {
	private PhoneGapTabActivity tabActivity;
	private LinearLayout container;
	
	AdViewAttacher(PhoneGapTabActivity activity, LinearLayout container){
		this.tabActivity = activity;
		this.container = container;
	}
	
	@Override
	public final void onLoaded() {
		container.addView(tabActivity.adView);
        container.setVisibility(View.VISIBLE);
	}
}
