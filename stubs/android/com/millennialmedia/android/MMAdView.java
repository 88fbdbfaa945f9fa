// Stand-in for the Millennial Media SDK's MMAdView: an empty View that keeps the publisher id, ad type,
// position and parameters it was made with and counts callForAd() requests. It fetches and shows no ad.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
    private final String publisherId;
    private final String adType;
    private final int position;
    private final Hashtable<String, String> params;
    private int adRequests;

    public MMAdView(Activity activity, String publisherId, String adType, int position, Hashtable<String, String> params) {
        super(activity);
        this.publisherId = publisherId;
        this.adType = adType;
        this.position = position;
        this.params = params;
    }

    /** Counts the request; no ad is fetched or shown. */
    public void callForAd() {
        adRequests++;
    }

    public int getAdRequests() {
        return adRequests;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getAdType() {
        return adType;
    }

    public int getPosition() {
        return position;
    }

    public Hashtable<String, String> getParams() {
        return params;
    }
}
