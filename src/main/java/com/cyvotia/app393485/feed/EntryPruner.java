/*
 * Trims hidden entities (status 1) down to a limit. purgeOldEntries reads their urls with a raw
 * query, skips past the first max rows of the cursor and collects the rest into a set. It closes
 * the cursor, and only then deletes the collected urls in one ORMLite transaction through
 * FeedEntryPurger. The two DAO fields are package-visible because FeedEntryPurger reads them from
 * this object during that transaction. PurgeTask builds one and calls purgeOldEntries in its
 * background method.
 */
package com.cyvotia.app393485.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app393485.db.DatabaseHelperHolder;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntryPruner {
    private TransactionManager transactionManager;
    private OrmLiteSqliteOpenHelper helper;
    Dao entityDao;
    Dao feedEntityDao;

    /**
     * Purges hidden (status 1) entities beyond the first rows the cursor returns. With max 100 and
     * 130 hidden rows, the loop stops at row index 100, so rows 100 to 129 (30 urls) are purged and
     * 100 are kept. The query sets no order.
     */
    public final int purgeOldEntries(int max) throws SQLException {
        int deleteCount = 0;
        Set urls = null;
        Cursor cursor = null;
        try {
            String rawQuery = "SELECT E.url FROM Entity E where E.status=?";
            cursor = helper.getReadableDatabase().rawQuery(rawQuery, new String[]{String.valueOf(1)});
            // With fewer than max hidden rows nothing is purged. With exactly max rows the skip
            // loop runs off the end, isAfterLast is true, and nothing is purged either.
            if (cursor.getCount() >= max) {
                // The empty loop only advances the cursor. A max of 0 stops at row 0, so every
                // hidden row is collected.
                for (int i = 0; i <= max && cursor.moveToNext(); i++) {

                }
                if (!cursor.isAfterLast()) {
                    // A set drops duplicate urls, so each is deleted once.
                    urls = new HashSet();
                    String url;
                    do {
                        url = cursor.getString(0);
                        urls.add(url);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (urls != null && urls.size() > 0) {
            // The count is the number of Entity rows FeedEntryPurger deleted. An SQLException
            // inside it comes out of this method.
            deleteCount = (Integer) transactionManager.callInTransaction(new FeedEntryPurger(this, urls));
        }

        return deleteCount;
    }

    public EntryPruner(Context context) throws SQLException {
        helper = DatabaseHelperHolder.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        transactionManager = new TransactionManager(helper.getConnectionSource());
    }

}
