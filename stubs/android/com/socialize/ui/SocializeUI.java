// Stand-in for the Socialize SDK's SocializeUI: ignores the credentials it is given, and showActionBar
// returns the activity's own layout (wrapped in a ScrollView when the options ask for one) without any
// social bar or network use.
package com.socialize.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocializeUI {
    private static final SocializeUI instance = new SocializeUI();

    private SocializeUI() {
    }

    public static SocializeUI getInstance() {
        return instance;
    }

    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
    }

    public void setFacebookAppId(String facebookAppId) {
    }

    /**
     * Inflates the layout for the entity at entityUrl. The listener (may be null) is not called.
     */
    public View showActionBar(Activity activity, int layoutId, String entityUrl, ActionBarOptions options, Object listener) {
        View content = LayoutInflater.from(activity).inflate(layoutId, null);
        if (options != null && options.isAddScrollView()) {
            ScrollView scrollView = new ScrollView(activity);
            scrollView.addView(content);
            content = scrollView;
        }
        return content;
    }
}
