/*
 * Holds one cached feed as a remote-cache entry: fetch pulls it through the owning FeedCache's
 * loader, checkStatus reparses it from the entry's file, and onRemove drops the in-memory copy
 * before the base removal runs. Both fetch and checkStatus reach the loader through the FeedCache
 * given to setCache, which FeedCache.load assigns before handing the item to the base cache. A
 * feed counts as usable only when it has at least one entry, and checkStatus can also expire the
 * file against the "feed.max.life" setting. Results go back to the base class as integer status
 * codes.
 */
package com.cyvotia.app393485.feed.cache;

import android.content.Context;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.cache.remote.RemoteCachePersistable;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.loader.FeedResult;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.q.ValueCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {

    /**
     * Set by fetch only when the loader returns a feed, and by every successful parse in
     * checkStatus even when that parse yields null or no entries.
     */
    private Feed feed;
    /**
     * Owning cache and the only route to the loader and its parser.
     */
    private FeedCache cache;

    public final Feed getFeed() {
        return feed;
    }

    @Override
    public final boolean isInMemory() {
        // True whenever a feed is held, so onRemove clears the feed first to make this false.
        return feed != null;
    }

    @Override
    public final boolean onRemove(Context context, boolean doFetch) {
        // Dropped before the base onRemove so a stale feed is never reported while new data is
        // fetched or read.
        this.feed = null;
        return super.onRemove(context, doFetch);
    }

    @Override
    protected final int fetch(Context context, ValueCallback callback) {
        // Returned unchanged when the cache has no loader.
        int status = 268435713;

        // setCache must run first; FeedCache.load does this, otherwise this
        // dereference throws NullPointerException.
        if (cache.getLoader() != null) {
            FeedResult result = (FeedResult) cache.getLoader().load(this, callback);
            // When the loader returns no feed, its own status is the result and any feed already
            // held is kept.
            status = result.getStatus();
            if (result.getFeed() != null) {
                this.feed = result.getFeed();

                // An entry-less feed still replaces the held feed but gives a different code from
                // a non-empty one.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    status = 16777217;
                } else {
                    status = 268435729;
                }
            }
        }
        return status;
    }

    @Override
    public final boolean isEnabled(Context context) {
        return true;
    }

    /**
     * Loads the cached feed from its file.
     *
     * @param context
     * @return a status code
     */
    @Override
    protected final int checkStatus(Context context) {
        int retVal = 268435712;

        File file = getFile(context);
        ServiceModule.getLogger().log("Loading feed from [" + file.getAbsolutePath() + "]");
        if (file.exists()) {
            FileInputStream is = null;

            try {
                is = new FileInputStream(file);
                // The inherited url goes to the parser along with the stream, and the result
                // replaces the held feed before it is checked.
                feed = cache.getLoader().getParser().parse(url, is);
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    retVal = 16777233;

                    //max life enabled
                    long maxLife = SystemManager.getInstance().getFileManager().getSettings().getLong("feed.max.life", -1L);
                    //get modified date
                    if (maxLife > 0) {
                        long modifiedTime = file.lastModified();
                        long currentTime = System.currentTimeMillis();

                        // With a max life of 3600000 ms and a file modified two hours ago, 7200000
                        // > 3600000, so the result becomes 256 even though the parsed feed stays
                        // in memory.
                        if (currentTime - modifiedTime > maxLife) {
                            retVal = 256;
                        }
                    }

                } else {
                    retVal = 268435457;
                }
            } catch (FileNotFoundException e) {
                ErrorReporter.report(e);
                retVal = 268435457;
            } catch (SAXException e) {
                ErrorReporter.report(e);
                // SAX and DOM parse errors both map to the same code that fetch uses for an
                // entry-less feed.
                retVal = 268435729;
            } catch (ParserConfigurationException e) {
                ErrorReporter.report(e);
                retVal = 268439569;
            } catch (IOException e) {
                ErrorReporter.report(e);
                retVal = 268435473;
            } catch (DOMException e) {
                ErrorReporter.report(e);
                retVal = 268435729;
            } catch (Exception e) {
                // Any other failure falls back to the starting default code.
                retVal = 268435712;
                ErrorReporter.report(e);
            } finally {
                // Closes the stream on every path, and a failure to close is only reported,
                // leaving retVal as it was.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        } else {
            ServiceModule.getLogger().log("File [" + file.getAbsolutePath() + "] does not exist");
            // A missing file gives the same code as FileNotFoundException and an entry-less feed.
            retVal = 268435457;
        }

        return retVal;
    }

    protected final void setCache(FeedCache cache) {
        this.cache = cache;
    }
}
