package com.cyvotia.app393485.ads.html;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app393485.ads.AdLoadListener;
import com.cyvotia.app393485.ads.AdProvider;

import java.security.InvalidParameterException;

/**
 * Provides an HTML ad loaded from the app's assets into a WebView.
 *
 */
public final class HtmlAdProvider implements AdProvider {

	/**
	 * Creates WebView as Ad view.
	 * @see AdProvider#createView(Activity, View)
	 */
	@Override
	public final View createView( Activity parent, View currentAdView ) {
        // A null parent throws InvalidParameterException before any WebView is created.
        if(parent == null){
            throw new InvalidParameterException();
        }
        WebView adView = new WebView(parent);
        adView.getSettings().setJavaScriptEnabled(true);
        return adView;
	}

	/**
	 * Loads WebView with ad.
	 * @see AdProvider#loadAd(View, AdLoadListener)
	 */
	@Override
	public final void loadAd( View nativeView, AdLoadListener listener ) {
        WebView adView = (WebView)nativeView;
        if(adView == null){
            throw new InvalidParameterException();
        }
		// Without a listener no client is set here, and no load notification is ever sent.
		if( listener != null ) {
            adView.setWebViewClient(new HtmlAdClient(listener, adView.getContext()));
       }
        // The ad content is the bundled asset custom_ad_tag.html.
        adView.loadUrl("file:///android_asset/custom_ad_tag.html");
	}

}
