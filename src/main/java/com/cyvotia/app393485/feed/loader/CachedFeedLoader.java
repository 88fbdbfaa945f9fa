/*
 * A concrete FeedLoader that adds nothing of its own and relies on FeedLoader's parsing.
 */
package com.cyvotia.app393485.feed.loader;

import com.cyvotia.app393485.feed.FeedParser;
import com.cyvotia.app393485.f.Downloader;

public final class CachedFeedLoader extends FeedLoader
{

    public CachedFeedLoader(FeedParser parser, Downloader downloader)
    {
        super(parser, downloader);
    }

}
