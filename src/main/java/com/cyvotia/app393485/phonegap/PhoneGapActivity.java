package com.cyvotia.app393485.phonegap;

import android.os.Bundle;
import android.webkit.WebView;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.p.SectionEntry;

import java.util.Iterator;

/**
 * Shows the html section named by the "section" extra: the section's page in a WebView, with the
 * section's css and js snippets applied once the page has loaded.
 */
public class PhoneGapActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = getIntent().getExtras().getString("section");
        SectionEntry section = null;
        for (Iterator iter = SystemManager.getInstance().getFileManager().getConfig().getModules().values().iterator(); iter.hasNext();) {
            SectionEntry candidate = (SectionEntry) iter.next();
            if (candidate.getName().equals(name)) {
                section = candidate;
            }
        }

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SnippetWebViewClient(section.getCssSnippet(), section.getJsSnippet()));
        setContentView(webView);
        webView.loadUrl(section.getUrl());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
