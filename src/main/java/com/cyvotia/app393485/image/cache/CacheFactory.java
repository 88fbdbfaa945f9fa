/*
 * Creates an ImageCacheRef for each cache key. The key is treated as the image URL, and the entry
 * gets thumbnail sizes from AppConfig and the owning ImageCache.
 */
package com.cyvotia.app393485.image.cache;

import com.cyvotia.app393485.cache.CacheItem;
import com.cyvotia.app393485.cache.CacheItemFactory;
import com.cyvotia.app393485.p.AppConfig;

/**
 * CacheItem factory that creates ImageCacheRef items
 *
 */
public final class CacheFactory implements CacheItemFactory {

    private ImageCache cache;

	@Override
	public final CacheItem create( Comparable key ) {
        // Keys must be Strings; any other Comparable fails this cast with a ClassCastException.
        String url = (String)key;
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        // Both thumbnail sides default to 100 pixels when they are not configured.
        ref.setThumbnailWidth(AppConfig.getInstance().getInt("image.thumbnail.width", 100));
        ref.setThumbnailHeight(AppConfig.getInstance().getInt("image.thumbnail.height", 100));
        ref.setCache(cache);

        return ref;
	}

	public CacheFactory(ImageCache cache) {
        this.cache = cache;
    }
    
}
