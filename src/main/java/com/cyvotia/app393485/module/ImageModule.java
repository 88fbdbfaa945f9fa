/*
 * Builds the image pipeline at init: a size-limited downloader feeds an ImageDecoder, the
 * ImageCache uses that decoder, and an AppCacheStore named "image.cache" restores the cache's
 * saved state. On release the state is saved and then the downloader is closed. Pause and resume
 * are passed on to the cache.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.cache.store.AppCacheStore;
import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.f.Downloader;
import com.cyvotia.app393485.f.FallbackDownloader;
import com.cyvotia.app393485.f.HttpDownloader;
import com.cyvotia.app393485.f.UrlDownloader;
import com.cyvotia.app393485.image.cache.CacheFactory;
import com.cyvotia.app393485.image.cache.ImageCache;
import com.cyvotia.app393485.image.decode.ImageDecoder;

import java.io.IOException;

public final class ImageModule extends BaseModule {
    private AppCacheStore cacheStore;
    private Downloader downloader;
    private ImageDecoder imageDecoder;
    private ImageCache imageCache;

    @Override
    protected final boolean onInit(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        HttpDownloader httpDownloader = new HttpDownloader(context);
        UrlDownloader urlDownloader = new UrlDownloader(context);
        // Defaults to 5242880 bytes (5 MiB); the URL downloader copies the same limit.
        httpDownloader.setMaxSize(AppConfig.getInstance().getLong("image.provider.maxDataSizeBytes", 5242880L));
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());
        this.downloader = new FallbackDownloader(httpDownloader, urlDownloader);
        this.downloader.open(context);
        this.imageDecoder = new ImageDecoder(this.downloader);
        this.imageCache = new ImageCache(context);
        // Decoder and factory are set before init so the cache is fully configured when it opens.
        this.imageCache.setDecoder(this.imageDecoder);
        this.imageCache.setCacheFactory(new CacheFactory(this.imageCache));
        // Allows up to 5 attempts unless image.cache.maxAttempts sets another value.
        this.imageCache.setMaxAttempts(AppConfig.getInstance().getInt("image.cache.maxAttempts", 5));
        this.imageCache.init(context);
        this.cacheStore = new AppCacheStore("image.cache");
        // Loaded only after the cache's init, so the stored state goes into a cache that is
        // already set up.
        this.cacheStore.load(context, this.imageCache);
        return true;
    }

    @Override
    protected final void onRelease(Context context) throws IOException {
        // No null checks are needed here, because BaseModule calls onRelease only after onInit has
        // finished, and onInit sets both fields.
        this.cacheStore.save(context, this.imageCache);
        this.downloader.close(context);
        super.onRelease(context);
    }

    @Override
    public final void onPause(Context context) {
        // Pause and resume can arrive before onInit has created the cache, hence the null check.
        if (this.imageCache != null) {
            this.imageCache.pause();
        }
        super.onPause(context);
    }

    @Override
    public final void onResume(Context context) {
        if (this.imageCache != null) {
            this.imageCache.resume();
        }
        super.onResume(context);
    }

    public final ImageCache getImageCache() {
        return this.imageCache;
    }
}
