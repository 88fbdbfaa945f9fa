/*
 * Receives a URL that LinkWebViewClient routes for handling outside the WebView.
 */
package com.cyvotia.app393485.web;

public interface UrlCallback {
	void accept( String url );
}
