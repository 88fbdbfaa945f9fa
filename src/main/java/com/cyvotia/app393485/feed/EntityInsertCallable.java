/*
 * Runs over a caller-supplied collection of entities, using the entity DAO, the feed-entity DAO
 * and the feed held in fields of the owning FeedEntryStore, so that store must have all three set
 * before call runs.
 */
package com.cyvotia.app393485.feed;

import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Stores each entity and links it to the owner's feed. Returns how many
 * entity/link pairs were both created.
 */
final class EntityInsertCallable implements Callable
{
    private FeedEntryStore owner;
    private Collection entities;


    EntityInsertCallable(FeedEntryStore store, Collection entityCollection)
    {
        owner = store;
        entities = entityCollection;
    }


    @Override
    public final Object call()
        throws SQLException
    {
        int insertedCount = 0;

        for (Entity entity : (Collection<Entity>) entities)
        {
            // Each entity is stamped with the current time just before its create call, so its
            // stored creation date is the moment of insertion.
            entity.setDateCreated(new Date());
            // Only a return of exactly 1 counts as created; 0 or any other count gives 0.
            int entityCreated = owner.entityDao.create(entity) == 1 ? 1 : 0;

            FeedEntity feedEntity = new FeedEntity();
            feedEntity.setFeed(owner.feed);
            feedEntity.setEntity(entity);
            int feedEntityCreated = owner.feedEntityDao.create(feedEntity) == 1 ? 1 : 0;

            // Both flags must be 1: if the entity row is created but the link returns 0, then 1 &
            // 0 = 0 and the count stays the same.
            insertedCount = (entityCreated & feedEntityCreated) != 0
                ? insertedCount + 1 : insertedCount;
        }

        return insertedCount;
    }
}
