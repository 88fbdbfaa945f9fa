/*
 * A concrete FeedLoader built with no parser and no downloader.
 */
package com.cyvotia.app393485.feed.loader;

public final class EmptyFeedLoader extends FeedLoader
{

    protected EmptyFeedLoader()
    {
        super(null, null);
    }
}
