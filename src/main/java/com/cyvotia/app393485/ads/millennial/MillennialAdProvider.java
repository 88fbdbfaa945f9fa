/*
 * Builds and fills an MMAdView banner. createView reads the ad type and height from the AppConfig
 * settings and the publisher id from the config. It gathers them in a MillennialAdParams and sizes
 * the ad to the full screen width. loadAd then asks that view for an ad.
 */
package com.cyvotia.app393485.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.ads.AdLoadListener;
import com.cyvotia.app393485.ads.AdProvider;
import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.a.Dimensions;
import com.cyvotia.app393485.a.ViewIds;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdProvider implements AdProvider {

	@Override
	public final View createView( Activity parent, View currentAdView ) {
		MillennialAdParams params = new MillennialAdParams();

        AppConfig settings = SystemManager.getInstance().getFileManager().getSettings();

        String adType = settings.getString("ads.millennial.type", "MMBannerAdBottom");
        // Height is given in dp, with a default of 53, and is converted to pixels below.
        int height = settings.getInt("ads.raw.height", 53);

		// sets Millennial Publisher Id
		params.setPublisherId( SystemManager.getInstance().getFileManager().getConfig().getMillennialPublisherId() );

		// sets Millennial Ad Type
        params.setAdType( adType );

		// sets ad to load automatically
        params.enableAutoLoad();

		Hashtable<String, String> mmParams = new Hashtable<String, String>();
        // Width is the full display width in pixels, so on a screen 1080 pixels wide the ad is
        // 1080 pixels wide.
        mmParams.put("width", String.valueOf( SystemManager.getInstance().getDisplayManager().getDisplayMetrics().widthPixels ) );
		// MMAdView takes both sizes as decimal strings, not as numbers.
		mmParams.put("height", String.valueOf( Dimensions.dpToPixels( height ) ) );
		params.setParams( mmParams );

        MMAdView adView = new MMAdView( parent, params.getPublisherId(), params.getAdType(), params.getPosition(), params.getParams() );
        // The new view's id comes from ViewIds.nextViewId, based on the ad view it replaces.
        adView.setId( ViewIds.nextViewId( currentAdView ) );

        return adView;
	}

	@Override
	public final void loadAd( View nativeView, AdLoadListener listener ) {
        MMAdView view = (MMAdView)nativeView;
        // The listener is notified as soon as callForAd returns; no delivery callback from the
        // view is awaited here.
        view.callForAd();
        if(listener != null) {
			listener.onLoaded();
		}
	}

}
