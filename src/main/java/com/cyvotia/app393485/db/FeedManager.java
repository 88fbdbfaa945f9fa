/*
 * Implements FeedRepository on top of FeedLoader's static lookups. getFeed and findFeed read a
 * stored feed by URL and differ only in whether its entries are narrowed to the visible ones.
 * refreshFeed starts a FeedLoadTask and tracks one task at a time, which clearCache cancels.
 * Lookup errors are reported and turn into a null result.
 */
package com.cyvotia.app393485.db;

import android.content.Context;

import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.FeedLoader;
import com.cyvotia.app393485.feed.FeedRepository;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.q.ValueCallback;

import java.sql.SQLException;

public final class FeedManager
    implements FeedRepository {

    private FeedLoadTask loadTask;

    private Context context;

    /**
     * Creates instance for use in contexts specified
     *
     * @param context context to use
     */
    public FeedManager(Context context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Feed getFeed(String url) {
        Feed feed = null;
        try {
            // Passing false replaces the entries with the visible ones only.
            feed = loadFeed(url, false);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return feed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Feed findFeed(String url) {
        Feed feed = null;
        try {
            // Passing true leaves the entries exactly as loaded.
            feed = loadFeed(url, true);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return feed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Entity getEntry(String url, String entryUrl) {
        Entity entry = null;
        try {
            // The lookup uses only the entry URL.
            entry = FeedLoader.getEntityByUrl(entryUrl);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
        return entry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshFeed(String url, ValueCallback callback) {
        // A running task is cancelled before a new one replaces it, so at most one load started
        // through this manager is tracked.
        if (loadTask != null) {
            // stop running task
            clearCache();
        }
        loadTask = new FeedLoadTask(this, context, callback);
        // The URL becomes parameters[0] in FeedLoadTask.doInBackground.
        loadTask.execute(new String[] {
            url
        });
    }

    /**
     * Package-private so FeedLoadTask uses the same lookup. When keepLoadedEntries is true, the entries
     * are left as loaded.
     */
    static Feed loadFeed(String url, boolean keepLoadedEntries) throws SQLException {
        Feed feed = FeedLoader.getFeedByUrl(url);
        if (feed != null && !keepLoadedEntries) {
            // The feed's own entry list is overwritten, so the caller sees only the visible
            // entries.
            feed.setEntries(FeedLoader.getVisibleEntries(feed));
        }
        return feed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearCache() {
        if (loadTask != null) {
            // cancel(true) may interrupt the worker thread; onPostExecute is then not delivered.
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
