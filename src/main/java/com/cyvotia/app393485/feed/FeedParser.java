/*
 * Contract for turning a feed document read from a stream into a Feed for a given url. XML setup
 * and parse errors surface as checked exceptions.
 */
package com.cyvotia.app393485.feed;

import com.cyvotia.app393485.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser {
    public abstract Feed parse(String url, InputStream is) throws SAXException, ParserConfigurationException;
}
