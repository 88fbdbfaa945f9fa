/*
 * Loads feeds and their entries. Static helpers use the storage manager's ORMLite helper to look
 * up Feed and Entity rows by url and to list a feed's visible entries. fetchAndStoreFeed downloads
 * a feed through the resource manager's feed cache, stores a feed seen for the first time, syncs
 * its entries with FeedEntryStore, reloads the visible ones and reports to the callback. fetchFeed
 * calls it directly, and refreshFeed hands the url to a FeedRefreshTask. loadFeed and loadAlbum
 * update the loading UI and queue a FeedLoadTask on the shared loader queue; loadFeed first
 * cancels its previous task.
 */
package com.cyvotia.app393485.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.cache.CacheResults;
import com.cyvotia.app393485.q.ValueCallback;
import com.cyvotia.app393485.download.UrlRequest;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.feed.components.FeedEntity;
import com.cyvotia.app393485.feed.loader.FeedResult;
import com.cyvotia.app393485.feed.task.FeedLoadTask;
import com.cyvotia.app393485.log.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {

    /**
     * Single shared instance. Its currentLoader tracks the last task started by loadFeed.
     */
    private static final FeedLoader INSTANCE =  new FeedLoader();
    private FeedLoadTask currentLoader;

    public static final FeedLoader getInstance() {
        return INSTANCE;
    }

    public static Feed getFeedByUrl(String url) throws SQLException {
        Dao dao = feedDao();
        // Null when no feed row has this url. If several rows match, the first is taken.
        return (Feed) dao.queryForFirst(dao.queryBuilder().where().eq("url", url).prepare());
    }

    public static Entity getEntityByUrl(String url) throws SQLException {
        SystemManager sm = SystemManager.getInstance();
        Dao dao = sm.getStorageManager().getHelper().getDao(com.cyvotia.app393485.feed.components.Entity.class);
        return (Entity) dao.queryForFirst(dao.queryBuilder().where().eq("url", url).prepare());
    }

    private static Dao feedDao() throws SQLException {
        return SystemManager.getInstance().getStorageManager().getHelper().getDao(Feed.class);
    }


    /**
     * Entries linked to the feed through FeedEntity, minus those with status 1, which
     * HideEntriesCallable sets and EntryPruner purges. They are sorted newest pubdate first, since
     * ascending is false.
     */
    public static List getVisibleEntries(Feed feed) throws SQLException {
        SystemManager sm = SystemManager.getInstance();

        OrmLiteSqliteOpenHelper helper = sm.getStorageManager().getHelper();
        Dao entityDao = helper.getDao(Entity.class);
        Dao feedEntityDao = helper.getDao(FeedEntity.class);
        QueryBuilder entityIdQuery = feedEntityDao.queryBuilder();
        entityIdQuery.selectColumns("entity_id");
        entityIdQuery.where().eq("feed_id", feed.getId());

        QueryBuilder visibleEntriesQuery = entityDao.queryBuilder();
        visibleEntriesQuery.where().in("url", entityIdQuery).and().ne("status", 1);

        visibleEntriesQuery.orderBy("pubdate", false);

        return entityDao.query(visibleEntriesQuery.prepare());
    }

    public final void refreshFeed(final Context context, final String url, ValueCallback callback) {
        FeedRefreshTask loader = new FeedRefreshTask(FeedLoader.this, context, callback);
        // The url is the task's only parameter, and results go to callback.
        loader.execute(new String[] {url});
    }

    public final FeedResult fetchFeed(final Context context, final String url, final ValueCallback callback) {
        return fetchAndStoreFeed(context, url, callback);
    }

    static FeedResult fetchAndStoreFeed(Context context, String url, ValueCallback callback) {
        Feed feed = null;
        FeedResult result = null;
        try {
             // A local feed row found here stays the one that entries are synced to. The
             // downloaded copy is saved only when no row exists.
             feed = getFeedByUrl(url);
            SystemManager instance = SystemManager.getInstance();
            UrlRequest req = new UrlRequest(url);
            result = (FeedResult) instance.getResourceManager().getFeedCache().load(req, callback);
            // 16777216 is 0x01000000, so this branch needs that bit set and 0x10000000 clear. A
            // status of 0x01000000 passes; 0x11000000 fails.
            if ((result.getStatus() & 0x11000000) == 16777216) {
                if (callback != null) {
                    callback.onMessage("Saving...");
                }
                Feed downloaded = result.getFeed();
                if (downloaded != null) {
                    if (feed == null) {
                        feed = downloaded;
                        SystemManager.getInstance().getStorageManager().getHelper().getDao(Feed.class).create(downloaded);
                    }
                    List updatedRemoteList = downloaded.getEntries();
                    FeedEntryStore store = new FeedEntryStore(context, feed);
                    store.sync(updatedRemoteList, callback);
                }
                // This runs even when the download carried no feed, as long as a local row exists,
                // so the entry list and lastUpdated are refreshed either way.
                if (feed != null) {
                    feed.setEntries(getVisibleEntries(feed));
                    feed.setLastUpdated(new Date());
                    feedDao().update(feed);
                }
                if (callback != null) {
                    // feed may be null here when neither a local row nor a downloaded feed exists.
                    callback.onComplete(feed, result.getStatus());
                }
            } else {
                if (callback != null) {
                    callback.onFailure(new Exception("Feed download failed with result [" + CacheResults.describe(result.getStatus()) + "]"), result.getStatus());
                }
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
            // A database error is reported and also sent to the callback, and the method still
            // returns a result below.
            if(callback != null)
                callback.onFailure(e, 268439569);
        }

        // If the SQL error struck before the cache load, result is still null. A new FeedResult
        // with status 268435457 and no feed is then returned.
        if (result != null) {
            result.setFeed(feed);
        } else {
            result = new FeedResult();
            result.setStatus(268435457);
        }

        return result;
    }

    /**
     * Unlike loadFeed, this neither cancels earlier tasks nor records the new one in
     * currentLoader.
     */
    public static void loadAlbum(BaseActivity activity, String albumUrl, String albumId, boolean force) {
        Logger.getInstance().info("Loading album ["+albumUrl+"]");
        // Touches activity views, so it must run on the UI thread, as must loadFeed.
        TextView sliderText = (TextView) activity.findViewById( R.id.slider_text);
        sliderText.setText("Loading...");
        SystemManager.getInstance().getViewManager().setLoaderView(R.id.loaderview);
        FeedLoadTask task = new FeedLoadTask(activity, albumUrl, albumId, R.id.albumview, 10003, 10006, force);
        SystemManager.getInstance().getResourceManager().getLoaderQueue().add(albumUrl, task);
    }


    public final FeedLoadTask loadFeed(final BaseActivity activity, final String url, String feedId, boolean forceReload) {
        Logger.getInstance().info("Loading feed ["+url+"]");
        TextView sliderText = (TextView) activity.findViewById( R.id.slider_text);
        sliderText.setText("Loading...");

        final View refresh = activity.findViewById( R.id.slider_refresh);
        final View progress = activity.findViewById( R.id.slider_progress);

        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);

        // cancelAll is called on the whole loader queue, not only on this class's previous task.
        if (currentLoader != null) {
            currentLoader.cancel();
            SystemManager instance = SystemManager.getInstance();
            instance.getResourceManager().getLoaderQueue().cancelAll();
        }
        SystemManager.getInstance().getViewManager().setLoaderView(R.id.loaderview);
        currentLoader = new FeedLoadTask(activity, url, feedId, R.id.feedview, 10001, 10006, forceReload);
        SystemManager.getInstance().getResourceManager().getLoaderQueue().add(url, currentLoader);
        // The returned task is the one now held in currentLoader.
        return currentLoader;
    }
}
