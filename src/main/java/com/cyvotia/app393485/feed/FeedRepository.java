/*
 * Contract for finding feeds and entries by url, clearing a cache, and refreshing a feed with
 * results reported through ValueCallback.
 */
package com.cyvotia.app393485.feed;

import com.cyvotia.app393485.q.ValueCallback;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;

public interface FeedRepository {

    Feed findFeed(String url);
    Feed getFeed(String url);
    void clearCache();
    void refreshFeed(String url, ValueCallback callback);
    Entity getEntry(String url, String id);

}
