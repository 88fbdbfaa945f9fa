package com.cyvotia.app393485.ads.html;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app393485.ads.AdLoadListener;
import com.cyvotia.app393485.e.ErrorReporter;

/**
 * WebViewClient used by HtmlAdProvider. Opens links with a VIEW intent and notifies
 * the AdLoadListener when the first page has loaded.
 *
 */
final class HtmlAdClient extends WebViewClient {

    private final Context context;
    /**
     * Makes sure onLoaded fires at most once, even when later pages finish.
     */
    private boolean loadFinished = false;
    private final AdLoadListener listener;

	public HtmlAdClient(AdLoadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

	/**
	 * Default behavior returns true to indicate Application will handle the url.
	 * @see WebViewClient#shouldOverrideUrlLoading(WebView, String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading( WebView view, String url ) {
        // Every link, including the ad page's own navigation, leaves the WebView through a VIEW
        // intent. A URL that no activity handles is reported and the ad stays as it is.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
        return true;
    }

	/**
	 * Default behavior notifies AdLoadListener of first page that loaded.
	 * @see WebViewClient#onPageFinished(WebView, String)
	 */
	@Override
	public final void onPageFinished( WebView view, String url ) {
		if( ! loadFinished ) {
			loadFinished = true;
            listener.onLoaded();
        }
    }

	/**
	 * Marks loading as done without notifying the AdLoadListener.
     * @see WebViewClient#onReceivedError(WebView, int, String, String)
     */
	@Override
	public final void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
        // Once an error has set the flag, a later onPageFinished never calls onLoaded. A failed ad
        // therefore never reports as loaded.
        if(!loadFinished){
            loadFinished = true;
        }
    }
}
