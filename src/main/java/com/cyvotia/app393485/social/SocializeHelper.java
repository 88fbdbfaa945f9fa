/*
 * Builds the view for a layout, wrapped in a Socialize action bar when the config enables
 * Socialize and supplies a consumer key and secret. In every other case, including when any step
 * throws, the layout is inflated without the bar.
 */
package com.cyvotia.app393485.social;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.a.Strings;
import com.cyvotia.app393485.p.ConfigData;
import com.socialize.ui.SocializeUI;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocializeHelper {

    public static View createActionBar(Activity activity, int layoutId, String entityUrl) {
        try {
            ConfigData configData = SystemManager.getInstance().getFileManager().getConfig();

            boolean invokeUI = configData.isSocializeEnabled();

            if (invokeUI) {

                String url = entityUrl;

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                String consumerKey = configData.getConsumerKey();
                String consumerSecret = configData.getConsumerSecret();
                String thirdPartyAppId = configData.getThirdPartyKey();

                if (!Strings.isBlank(consumerKey) && !Strings.isBlank(consumerSecret)) {

                    SocializeUI.getInstance().setSocializeCredentials(consumerKey, consumerSecret);

                    // The Facebook app id is optional, and the bar is shown without it.
                    if (!Strings.isBlank(thirdPartyAppId)) {
                        SocializeUI.getInstance().setFacebookAppId(thirdPartyAppId);
                    }

                    ActionBarOptions options = new ActionBarOptions();
                    options.setAddScrollView(false);

                    return SocializeUI.getInstance().showActionBar(activity, layoutId, url, options, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when Socialize is off, the credentials are blank or an exception was caught. It
        // inflates the layout with no parent.
        return ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
    }
}
