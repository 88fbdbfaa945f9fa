/*
 * Deletes the given entity urls inside EntryPruner's transaction. For each url it first removes
 * the FeedEntity links whose entity_id matches, then the Entity row with that url, both through
 * the pruner's DAOs. The returned Integer counts only the deleted Entity rows. An SQLException
 * ends the loop and propagates, so the transaction rolls back.
 */
package com.cyvotia.app393485.feed;

import com.cyvotia.app393485.log.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

final class FeedEntryPurger implements Callable {
    private EntryPruner pruner;
    private Set urls;

    public final Object call() throws SQLException {
        int total = 0;
        for (Iterator iterator = urls.iterator(); iterator.hasNext(); ) {
            String url = (String)iterator.next();
            Logger.getInstance().info((new StringBuilder()).append("FeedEntryPurger purging entry ").append(url).toString());
            Dao dao = pruner.feedEntityDao;
            dao.delete((PreparedDelete) dao.deleteBuilder().where().eq("entity_id", url).prepare());
            total += pruner.entityDao.delete((PreparedDelete) pruner.entityDao.deleteBuilder().where().eq("url", url).prepare());
        }

        return Integer.valueOf(total);
    }

    FeedEntryPurger(EntryPruner pruner, Set urls) {
        this.pruner = pruner;
        this.urls = urls;
    }
}
