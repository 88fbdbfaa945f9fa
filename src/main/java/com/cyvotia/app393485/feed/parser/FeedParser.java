/*
 * Turns an RSS stream into an unsaved Feed with its list of Entity objects by parsing it into a
 * namespace-aware DOM. parse reads the channel and passes each item element to parseItem, which
 * fills one Entity. The helpers is, child and text match elements by namespace and local name.
 * setMedia sorts enclosure and media urls into the audio, video and image slots.
 */
package com.cyvotia.app393485.feed.parser;

import android.text.Html;

import com.cyvotia.app393485.a.DateFormats;
import com.cyvotia.app393485.a.Strings;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an RSS 2.0 document: the channel link becomes the feed's base url and each item an
 * Entity, with its enclosures, media thumbnails and geo position.
 */
public final class FeedParser extends com.cyvotia.app393485.feed.FeedParser {

    /**
     * Namespaces are compared with each element's namespace URI; plain RSS elements have none and
     * are matched with a null namespace.
     */
    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    private static final String GEO_NS = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    @Override
    public final Feed parse(String url, InputStream is) throws SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed because without namespace awareness getLocalName returns null and is() never
        // matches.
        factory.setNamespaceAware(true);
        // Do not resolve external entities where the parser allows turning them off
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        Document document;
        try {
            document = factory.newDocumentBuilder().parse(is);
        } catch (IOException e) {
            throw new SAXException(e);
        }

        Feed feed = new Feed();
        feed.setUrl(url);
        // The feed url serves as the base url until a non-blank channel link replaces it.
        feed.setBaseUrl(url);
        List<Entity> entries = new ArrayList<Entity>();
        // A root without a channel child gives a feed with an empty entry list, not null.
        Element channel = child(document.getDocumentElement(), null, "channel");
        if (channel != null) {
            String link = text(channel, null, "link");
            if (!Strings.isBlank(link)) {
                feed.setBaseUrl(link);
            }
            // Only direct children of the channel count as items; nested elements are not
            // searched.
            for (Node node = channel.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (is(node, null, "item")) {
                    entries.add(parseItem(url, (Element) node));
                }
            }
        }
        feed.setEntries(entries);
        return feed;
    }

    private static Entity parseItem(String feedUrl, Element item) {
        Entity entity = new Entity();
        entity.setTitle(text(item, null, "title"));
        entity.setLink(text(item, null, "link"));

        String description = text(item, null, "description");
        String content = text(item, CONTENT_NS, "encoded");
        // content:encoded is preferred for content and description for summary, each falling back
        // to the other; an item with only a description gets it as both.
        entity.setContent(content != null ? content : description);
        String summary = description != null ? description : content;
        if (summary != null) {
            // The summary html is rendered to plain text, then trimmed.
            entity.setSummary(Html.fromHtml(summary).toString().trim());
        }

        String author = text(item, null, "author");
        entity.setAuthorName(author != null ? author : text(item, DC_NS, "creator"));

        String pubDate = text(item, null, "pubDate");
        if (pubDate != null) {
            try {
                // The shared format is locked while parsing, so concurrent parses never use it at
                // the same time.
                synchronized (DateFormats.HTTP_DATE_FORMAT) {
                    entity.setPubdate(DateFormats.HTTP_DATE_FORMAT.parse(pubDate));
                }
            } catch (ParseException e) {
                // an unreadable date leaves the entry undated
            }
        }

        for (Node node = item.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (is(node, null, "enclosure")) {
                Element enclosure = (Element) node;
                setMedia(entity, enclosure.getAttribute("type"), enclosure.getAttribute("url"));
            } else if (is(node, MEDIA_NS, "content")) {
                Element media = (Element) node;
                String type = media.getAttribute("type");
                setMedia(entity, Strings.isBlank(type) ? media.getAttribute("medium") : type, media.getAttribute("url"));
            } else if (is(node, MEDIA_NS, "thumbnail") && entity.getThumbnailUrl() == null) {
                entity.setThumbnailUrl(((Element) node).getAttribute("url"));
            }
        }

        // Both values stay null when the item has no geo elements.
        entity.setGeoPointLat(text(item, GEO_NS, "lat"));
        entity.setGeoPointLong(text(item, GEO_NS, "long"));

        // The url identifies the entry, so an item without link or guid is keyed by its title.
        String entryUrl = entity.getLink();
        if (Strings.isBlank(entryUrl)) {
            entryUrl = text(item, null, "guid");
        }
        if (Strings.isBlank(entryUrl)) {
            // For feed url F and title "News" the key is "F#News"; a missing title gives "F#null".
            entryUrl = feedUrl + "#" + entity.getTitle();
        }
        entity.setUrl(entryUrl);
        return entity;
    }

    /**
     * The first audio, video and image url of an item is kept; a type such as "audio/mpeg" or a
     * media medium such as "image" picks which.
     */
    private static void setMedia(Entity entity, String type, String url) {
        // A missing url attribute reads as blank, and the media is skipped.
        if (Strings.isBlank(url) || type == null) {
            return;
        }
        // Matching is by prefix, so a type such as "application/pdf" fills no slot and a filled
        // slot is never overwritten.
        if (type.startsWith("audio") && entity.getPlayableAudioUrl() == null) {
            entity.setPlayableAudioUrl(url);
        } else if (type.startsWith("video") && entity.getPlayableVideoUrl() == null) {
            entity.setPlayableVideoUrl(url);
        } else if (type.startsWith("image") && entity.getImageUrl() == null) {
            entity.setImageUrl(url);
        }
    }

    private static boolean is(Node node, String namespace, String name) {
        // Text, comment and other non-element nodes fail here.
        if (node.getNodeType() != Node.ELEMENT_NODE || !name.equals(node.getLocalName())) {
            return false;
        }
        // A null namespace requires an element with no namespace, so an element placed in a
        // default namespace does not match.
        return namespace == null ? node.getNamespaceURI() == null : namespace.equals(node.getNamespaceURI());
    }

    private static Element child(Element parent, String namespace, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (is(node, namespace, name)) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The trimmed text of the first such child, or null when there is none.
     */
    private static String text(Element parent, String namespace, String name) {
        Element element = child(parent, namespace, name);
        // getTextContent joins all descendant text, so nested markup is flattened; an empty
        // element gives an empty string, not null.
        return element != null ? element.getTextContent().trim() : null;
    }
}
