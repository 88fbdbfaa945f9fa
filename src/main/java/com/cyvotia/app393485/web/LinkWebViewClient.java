/*
 * WebViewClient that sends each link followed in a WebView to one of four callbacks chosen by URL
 * scheme, and never lets the WebView load the link itself.
 */
package com.cyvotia.app393485.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkWebViewClient extends WebViewClient {

	private UrlCallback
			audioCallback,
			videoCallback,
			mapCallback,
			defaultCallback;

	/**
	 * All four callbacks must be non-null, or a click on their kind of link throws.
	 */
	public LinkWebViewClient(UrlCallback audioCallback, UrlCallback videoCallback, UrlCallback mapCallback, UrlCallback defaultCallback ) {
        this.audioCallback      = audioCallback;
        this.videoCallback      = videoCallback;
        this.mapCallback        = mapCallback;
        this.defaultCallback    = defaultCallback;
    }

	@Override
	public final boolean shouldOverrideUrlLoading( WebView view, String url ) {
        String lowerUrl = url.toLowerCase().trim();
        if( lowerUrl.startsWith("playaudio://") ) {
            audioCallback.accept(url);
		} else if( lowerUrl.startsWith("playvideo://") ) {
            videoCallback.accept(url);
		} else if( lowerUrl.startsWith("showmap://") ) {
            mapCallback.accept(url);
		} else {
            defaultCallback.accept(url);
		}
        // Returning true cancels the WebView's own navigation for every URL, including plain http
        // links.
        return true;
	}
}
