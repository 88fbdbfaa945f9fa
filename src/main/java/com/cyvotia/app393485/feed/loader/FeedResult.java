/*
 * A status result that also carries the parsed Feed, which stays null until setFeed is called, as
 * FeedLoader.parse does.
 */
package com.cyvotia.app393485.feed.loader;

import com.cyvotia.app393485.download.StatusResult;
import com.cyvotia.app393485.feed.components.Feed;

public final class FeedResult extends StatusResult
{

    private Feed feed;

    public final Feed getFeed()
    {
        return feed;
    }

    public final void setFeed(Feed feed)
    {
        this.feed = feed;
    }
}
