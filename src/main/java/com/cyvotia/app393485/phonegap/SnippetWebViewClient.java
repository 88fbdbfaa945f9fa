package com.cyvotia.app393485.phonegap;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app393485.a.Strings;

import org.json.JSONObject;

/**
 * WebViewClient used by PhoneGapActivity. Adds the section's css to each page that finishes
 * loading, then runs the section's js.
 */
final class SnippetWebViewClient extends WebViewClient {
    private final String css;
    private final String js;

    SnippetWebViewClient(String css, String js) {
        this.css = css;
        this.js = js;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (!Strings.isBlankOrNull(css)) {
            view.evaluateJavascript("var s=document.createElement('style');s.innerHTML=" + JSONObject.quote(css)
                    + ";document.getElementsByTagName('head')[0].appendChild(s);", null);
        }
        if (!Strings.isBlankOrNull(js)) {
            view.evaluateJavascript(js, null);
        }
    }
}
