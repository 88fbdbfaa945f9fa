package com.cyvotia.app393485.activity;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.a.Dialogs;
import com.cyvotia.app393485.web.IntentUtil;
import com.cyvotia.app393485.web.UrlCallback;

/**
 * Handles ordinary links tapped in the entry's WebView: IntentUtil.openUrl tries to open the URL,
 * and when it returns false the generic link error dialog is shown instead.
 */
final class LinkClickListener implements UrlCallback {
    private WebViewActivity activity;

    LinkClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(String url) {
        if (!IntentUtil.openUrl(activity, url)) {
            Dialogs.showErrorDialog(activity, activity.getString(R.string.url_link_error_message));
        }
    }
}
