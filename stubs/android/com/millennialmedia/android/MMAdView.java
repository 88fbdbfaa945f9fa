// Stand-in for the Millennial Media SDK's MMAdView: an empty View that keeps the ad type and params it
// was made with and counts callForAd() requests. It fetches and shows no ad.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
    private final String adType;
    private final Hashtable<String, String> params;
    private int adRequests;

    public MMAdView(Activity activity, String publisherId, String adType, int position, Hashtable<String, String> params) {
        super(activity);
        this.adType = adType;
        this.params = params;
    }

    /** Counts the request; no ad is fetched or shown. */
    public void callForAd() {
        adRequests++;
    }

    public int getAdRequests() {
        return adRequests;
    }

    public String getAdType() {
        return adType;
    }

    public Hashtable<String, String> getParams() {
        return params;
    }
}
