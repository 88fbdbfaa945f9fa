/*
 * Mutable holder for the arguments MillennialAdProvider passes to the MMAdView constructor:
 * publisher id, ad type, position and a size map.
 */
package com.cyvotia.app393485.ads.millennial;

import java.util.Hashtable;

public final class MillennialAdParams {

	private String
			publisherId,
			adType;
	/**
	 * There is no setter for this field, so getPosition always returns -1.
	 */
	private int position = -1;
	private boolean autoLoad = false;
	/**
	 * Raw Hashtable; the provider stores the width and height here as pixel strings.
	 */
	private Hashtable params;

    public final String getPublisherId() {
        return publisherId;
    }

    public final void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public final String getAdType() {
        return adType;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final int getPosition() {
        return position;
    }

    public final Hashtable getParams() {
        return params;
    }

    public final void setParams(Hashtable params) {
        this.params = params;
    }

    public final void enableAutoLoad() {
        this.autoLoad = true;
    }
}
