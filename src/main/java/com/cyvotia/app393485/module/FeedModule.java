/*
 * Builds the feed stack at init: a size-limited downloader, a CachedFeedLoader that parses with
 * FeedParser over it, a feed repository and a loader queue. The downloader is opened at init and
 * closed at release; the other objects are handed out through the getters.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.db.FeedManager;
import com.cyvotia.app393485.f.Downloader;
import com.cyvotia.app393485.f.FallbackDownloader;
import com.cyvotia.app393485.f.HttpDownloader;
import com.cyvotia.app393485.f.UrlDownloader;
import com.cyvotia.app393485.feed.FeedRepository;
import com.cyvotia.app393485.feed.loader.CachedFeedLoader;
import com.cyvotia.app393485.feed.parser.FeedParser;
import com.cyvotia.app393485.feed.task.LoaderQueue;

import java.io.IOException;

public final class FeedModule extends BaseModule {
    private CachedFeedLoader feedCache;
    private FeedRepository feedManager;
    private Downloader downloader;
    private LoaderQueue loaderQueue;

    @Override
    protected final boolean onInit(Context context) {
        HttpDownloader httpDownloader = new HttpDownloader(context);
        UrlDownloader urlDownloader = new UrlDownloader(context);
        // The limit defaults to 5242880 bytes, which is 5 MiB, and the URL downloader gets the
        // same limit, so both downloaders inside the FallbackDownloader share it.
        httpDownloader.setMaxSize(AppConfig.getInstance().getLong("feed.provider.maxDataSizeBytes", 5242880L));
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());
        this.downloader = new FallbackDownloader(httpDownloader, urlDownloader);
        this.downloader.open(context);
        this.feedCache = new CachedFeedLoader(new FeedParser(), this.downloader);
        // FeedManager is the concrete FeedRepository that getFeedRepository returns.
        this.feedManager = new FeedManager(context);
        this.loaderQueue = new LoaderQueue();
        return true;
    }

    public final FeedRepository getFeedRepository() {
        return this.feedManager;
    }

    public final CachedFeedLoader getFeedCache() {
        return this.feedCache;
    }

    public final LoaderQueue getLoaderQueue() {
        return this.loaderQueue;
    }

    @Override
    protected final void onRelease(Context context) throws IOException {
        if (this.downloader != null) {
            this.downloader.close(context);
        }
        super.onRelease(context);
    }
}
