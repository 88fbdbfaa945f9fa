/*
 * Marks entities hidden instead of deleting them, inside the transaction of
 * FeedEntryStore.deleteItems. Each url is looked up by id, given status 1 and a new modified date,
 * then updated. The returned Integer counts only the urls whose update touched exactly one row;
 * unknown urls are skipped. Status 1 keeps an entry out of getVisibleEntries and makes it a
 * candidate for EntryPruner.
 */
package com.cyvotia.app393485.feed;

import com.cyvotia.app393485.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class HideEntriesCallable implements Callable {
    private FeedEntryStore store;
    private Collection urls;

    public final Object call() throws SQLException {
        int count = 0;
        Entity entity;
        String entityId;
        boolean success;
        // The count is added in the loop's update clause, after each run of the body has set
        // success.
        for(Iterator iterator = urls.iterator(); iterator.hasNext(); count += success ? 1 : 0) {
            entityId = (String)iterator.next();
            success = false;
            entity = (Entity)store.entityDao.queryForId(entityId);
            if(entity != null) {
                entity.setStatus(1);
                entity.setDateModified(new Date());
                int rows = store.entityDao.update(entity);
                success = (rows == 1);
            }
        }
        return Integer.valueOf(count);
    }

    HideEntriesCallable(FeedEntryStore syncer, Collection urls) {
        store = syncer;
        this.urls = urls;
    }
}
