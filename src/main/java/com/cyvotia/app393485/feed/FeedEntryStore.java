/*
 * Database side of syncing one feed's entries, overriding FeedSyncer's hooks. It lists the entity
 * urls linked to the feed, reports which of a batch of entities already exist, inserts new ones
 * and hides removed ones. FeedLoader builds one per download and calls the inherited sync. Inserts
 * run through EntityInsertCallable and hides through HideEntriesCallable, each in its own ORMLite
 * transaction, and those callables read the package-visible DAO and feed fields. SQL errors are
 * reported, not thrown, so callers get null or 0 instead.
 */
package com.cyvotia.app393485.feed;

import android.content.Context;

import com.cyvotia.app393485.db.DatabaseHelperHolder;
import com.cyvotia.app393485.db.FeedSyncer;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public final class FeedEntryStore extends FeedSyncer {
    /**
     * Empty argument list for a raw query that has no placeholders.
     */
    private static final String[] NO_ARGS = new String[0];
    private TransactionManager transactionManager;
    Dao entityDao;
    Feed feed;
    Dao feedEntityDao;
    private OrmLiteSqliteOpenHelper helper;

    @Override
    public final Collection getLocalItems() {
        TreeSet urls = null;
        GenericRawResults results = null;

        try {
            // Joins Entity to Feed through FeedEntity links, so only entities attached to this
            // feed's id come back, hidden ones included.
            results = entityDao.queryRaw("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?", String.valueOf(feed.getId()));
            urls = new TreeSet();
            Iterator rows = results.getResults().iterator();
            while (rows.hasNext()) {
                urls.add(((String[]) rows.next())[0]);
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } finally {
            try {
                if (results != null) {
                    results.close();
                }
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        // Null if the query itself failed. Otherwise a TreeSet of urls, sorted and without
        // duplicates.
        return urls;
    }

    @Override
    public final Collection getStoredIdentifiers(Collection entities) {
        TreeSet urls = null;
        GenericRawResults results = null;
        try {
            // A null or empty collection returns null, not an empty set.
            if (entities != null && entities.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // For urls a and it's the query becomes SELECT E.url FROM Entity E WHERE E.url IN
                // ('a','it''s'), and only urls already stored come back.
                sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                int i = 0;
                Iterator iterator = entities.iterator();
                while (iterator.hasNext()) {
                    // Elements must be Entity instances; anything else throws ClassCastException.
                    Entity entity = (Entity) iterator.next();
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append("'");
                    // quotes are doubled so a url cannot end the SQL string literal
                    sb.append(String.valueOf(entity.getUrl()).replace("'", "''"));
                    sb.append("'");
                    i++;
                }
                sb.append(")");
                results = entityDao.queryRaw(sb.toString(), NO_ARGS);
                urls = new TreeSet();
                Iterator rows = results.getResults().iterator();
                while (rows.hasNext()) {
                    urls.add(((String[]) rows.next())[0]);
                }
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } finally {
            try {
                if (results != null) {
                    results.close();
                }
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        return urls;
    }

    @Override
    public final int insertItems(Collection entityList) {
        if (entityList != null) {
            try {
                // Returns the callable's Integer result. A null list or an SQL failure gives 0.
                return (Integer) transactionManager.callInTransaction(new EntityInsertCallable(this, entityList));
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        return 0;
    }

    @Override
    public final int deleteItems(Collection itemsToRemove) {
        if (itemsToRemove != null) {
            try {
                // Items here are url strings, not Entity objects. The count is how many rows were
                // marked hidden; nothing is removed from the table.
                return (Integer) transactionManager.callInTransaction(new HideEntriesCallable(this, itemsToRemove));
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        return 0;
    }

    public FeedEntryStore(Context context, Feed feed) throws SQLException {
        super();
        helper = DatabaseHelperHolder.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        this.feed = feed;
        transactionManager = new TransactionManager(helper.getConnectionSource());
    }
}
