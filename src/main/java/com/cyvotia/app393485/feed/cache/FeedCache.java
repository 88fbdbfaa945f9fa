/*
 * Caches CacheFeedRef items under string keys, the feed URLs used by getEntry and refreshFeed, and
 * exposes them as a FeedRepository. load attaches the cache to each item before delegating to
 * LoadCache, so the item can reach the loader returned by getLoader. Lookups unwrap the cached ref
 * to its Feed. refreshFeed wraps the caller's callback in a FeedCallbackAdapter so the caller
 * receives Feeds instead of refs. init applies TTL, capacity and reap cycle from AppConfig after
 * the base init.
 */
package com.cyvotia.app393485.feed.cache;

import android.content.Context;

import com.cyvotia.app393485.a.Storage;
import com.cyvotia.app393485.cache.CacheItem;
import com.cyvotia.app393485.cache.load.LoadCache;
import com.cyvotia.app393485.feed.loader.EmptyFeedLoader;
import com.cyvotia.app393485.feed.FeedRepository;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.q.ValueCallback;

public final class FeedCache extends LoadCache implements FeedRepository {

    /**
     * Returned to items through getLoader.
     */
    private EmptyFeedLoader store;

    @Override
    public final boolean load(Comparable idx, CacheItem val) {
        String key = (String) idx;
        CacheFeedRef item = (CacheFeedRef) val;
        // Each item gets a back-reference so its fetch and checkStatus can reach getLoader; a value
        // that is not a CacheFeedRef throws ClassCastException.
        item.setCache(this);

        return super.load(key, item);
    }

    public final EmptyFeedLoader getLoader() {
        return store;
    }

    @Override
    public final Feed getFeed(String key) {
        CacheFeedRef ref = (CacheFeedRef) super.get(key);
        // Null comes back both for a missing key and for a ref whose feed was cleared by onRemove.
        return ref != null ? ref.getFeed() : null;
    }

    @Override
    public final Feed findFeed(String key) {
        return getFeed(key);
    }

    @Override
    public final Entity getEntry(String feedUrl, String entryUrl) {
        // Throws NullPointerException when no feed is cached under feedUrl.
        return getFeed(feedUrl).findByUrl(entryUrl);
    }

    @Override
    public final void refreshFeed(String feedUrl, ValueCallback callback) {
        // The adapter turns the CacheFeedRef values reported by the base refresh into Feeds for
        // the caller.
        super.refresh(feedUrl, new FeedCallbackAdapter(this, callback));
    }

    @Override
    public final void init(Context context) {
        super.init(context);

        // TTL and reap cycle default to -1 when their keys are absent.
        setDefaultTtl(AppConfig.getInstance().getLong("feed.cache.defaultTTL", -1L));

        // Both branches default to 5242880 bytes (5 MiB); only the config key read depends on
        // external storage.
        if (Storage.isExternalStorageAvailable()) {
            setMaxCapacityBytes(AppConfig.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5242880L));
        } else {
            setMaxCapacityBytes(AppConfig.getInstance().getLong("feed.cache.maxCapacityBytes", 5242880L));
        }

        setReapCycle(AppConfig.getInstance().getLong("feed.cache.reapCycle", -1L));
    }

    @Override
    protected final boolean isOffline() {
        return true;
    }

    protected FeedCache() {
        // Protected on a final class, so only code in this package can create an instance.
        super(null, 0, 0);
    }
}
