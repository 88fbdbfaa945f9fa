/*
 * Adapts ResponseLoader to feeds: createResult supplies a FeedResult, and parse turns the
 * downloaded stream into a Feed and stores it in that holder. For this reason, parse expects the
 * holder that createResult made.
 */
package com.cyvotia.app393485.feed.loader;

import com.cyvotia.app393485.download.Request;
import com.cyvotia.app393485.download.ResponseLoader;
import com.cyvotia.app393485.download.StatusHolder;
import com.cyvotia.app393485.feed.FeedParser;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.f.Downloader;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedLoader extends ResponseLoader
{

    /**
     * Set once by the constructor and used by every parse call.
     */
    private FeedParser parser;

    @Override
    public final StatusHolder createResult()
    {
        return new FeedResult();
    }

    /**
     * Parses the downloaded stream into a feed and stores it in the result.
     */
    @Override
    public final void parse(StatusHolder holder, Request request, InputStream stream)
        throws SAXException, ParserConfigurationException
    {
        // A holder not made by createResult would throw a ClassCastException here.
        FeedResult result = (FeedResult) holder;

        Feed feed = parser.parse(request.getUrl(), stream);
        result.setFeed(feed);
        // The status is only set after the parser returns, so a SAXException thrown by the parser
        // leaves the holder's status unchanged.
        result.setStatus(16777217);
    }

    public FeedLoader(FeedParser parser, Downloader downloader)
    {
        super(downloader);
        this.parser = parser;
    }

    public final FeedParser getParser()
    {
        return parser;
    }
}
