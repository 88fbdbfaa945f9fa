/*
 * LoadCache of image entries keyed by URL string and configured from AppConfig. Capacity is set on
 * construction, and TTL, byte limit and reap cycle are set in init. The decoder stored here is
 * what each ImageCacheRef uses to fetch images it lacks.
 */
package com.cyvotia.app393485.image.cache;

import android.content.Context;

import com.cyvotia.app393485.cache.CacheItem;
import com.cyvotia.app393485.cache.load.LoadCache;
import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.image.decode.ImageDecoder;
import com.cyvotia.app393485.a.Storage;

public final class ImageCache extends LoadCache {

    private ImageDecoder decoder;

    @Override
    public final boolean load(Comparable key, CacheItem object) {
        String url = (String)key;
        ImageCacheRef ref = (ImageCacheRef)object;
        // Rebinds the entry to this cache, so that its fetch uses this cache's decoder even if it
        // was created with another one.
        ref.setCache(this);
        return super.load(url, ref);
    }

	public ImageCache(Context context) {
		// Defaults are an initial capacity of 1 and at most 200 entries.
		super(context, AppConfig.getInstance().getInt("image.cache.initialCapacity", 1), AppConfig.getInstance().getInt("image.cache.maxCapacity", 200));
	}

    @Override
	public final void init(Context context) {
        super.init(context);

        // The default TTL of 600000 ms is ten minutes, and the reap cycle below defaults to 60000
        // ms, one minute.
        setDefaultTtl( AppConfig.getInstance().getLong("image.cache.defaultTTL", 600000L ) );
        // External and internal storage use separate config keys, both defaulting to 5242880 bytes
        // (5 MiB).
        if( Storage.isExternalStorageAvailable() ) {
            setMaxCapacityBytes( AppConfig.getInstance().getLong("image.cache.maxSDCapacityBytes", 5242880L) );
        } else {
            setMaxCapacityBytes( AppConfig.getInstance().getLong("image.cache.maxCapacityBytes", 5242880L) );
        }
        setReapCycle( AppConfig.getInstance().getLong("image.cache.reapCycle", 60000L ) );
	}

    /**
     * May be null, in which case ImageCacheRef.fetch returns a status without loading anything.
     */
    public final ImageDecoder getDecoder() {
        return decoder;
    }

    public final void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder;
    }
}
