/*
 * Chooses an ad provider by the ad type named in the app config and hands ad loading and view
 * creation to it. onInit registers the three providers under fixed keys and decides once whether
 * ads are enabled. loadAd and createAdView look the provider up by the configured ad type on every
 * call.
 */
package com.cyvotia.app393485.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.ads.AdLoadListener;
import com.cyvotia.app393485.ads.AdProvider;
import com.cyvotia.app393485.ads.html.HtmlAdProvider;
import com.cyvotia.app393485.ads.banner.BannerAdProvider;
import com.cyvotia.app393485.ads.millennial.MillennialAdProvider;
import com.cyvotia.app393485.a.NetworkUtil;
import com.cyvotia.app393485.a.Strings;

import java.util.Map;
import java.util.TreeMap;

public final class AdModule extends BaseModule {
    /**
     * Maps a provider key to its AdProvider; the keys are "debug", "millennial" and "custom".
     */
    private final Map providers;
    private boolean enabled = true;
    
    public AdModule(){   
        this.providers = new TreeMap();
    }
    
    @Override
    protected final boolean onInit(Context context) {
        this.providers.put("debug", new BannerAdProvider());
        this.providers.put("millennial", new MillennialAdProvider());
        this.providers.put("custom", new HtmlAdProvider());
        // Enabled only when the ads.enabled setting is true, an ad type is configured, and a
        // network is available at init time. For example, with no connection at startup the flag
        // stays false until the module is released and initialized again.
        this.enabled = (SystemManager.getInstance().getFileManager().getSettings().getBoolean("ads.enabled")
                && (!Strings.isBlankOrNull(SystemManager.getInstance().getFileManager().getConfig().getAdType())))
                && NetworkUtil.isNetworkAvailable(context);
        return true;
    }
    
    private final AdProvider getProvider(String key) {
        return (AdProvider) this.providers.get(key);
    }
    
    public final void loadAd(View ad, AdLoadListener callback) {
        AdProvider provider = getProvider(SystemManager.getInstance().getFileManager().getConfig().getAdType());
        // An ad type with no registered provider, such as a blank one, loads nothing, and the
        // callback is not called.
        if (provider != null) {
            provider.loadAd(ad, callback);
        }
    }
        
    public final View createAdView(Activity context, View ad) {
        AdProvider provider = getProvider(SystemManager.getInstance().getFileManager().getConfig().getAdType());
        if (provider != null) {
            return provider.createView(context, ad);
        }
        // Unmatched ad types get an empty View, so callers always receive a non-null view.
        return new View(context);
    }
    
    public final boolean adsEnabled() {
        return this.enabled;
    }
}
