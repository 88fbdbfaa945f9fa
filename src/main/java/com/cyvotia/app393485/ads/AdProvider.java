/*
 * Ad source contract: createView builds the ad view, and loadAd fills that view and may notify the
 * given listener.
 */
package com.cyvotia.app393485.ads;

import android.app.Activity;
import android.view.View;

public interface AdProvider {

    public View createView( Activity parent, View currentAdView );

    public void loadAd( View nativeView, AdLoadListener listener );

}
