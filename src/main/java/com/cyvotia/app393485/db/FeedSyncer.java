/*
 * Reconciles a collection of remote items with locally stored ones and leaves storage to four
 * abstract hooks. getStoredIdentifiers returns identifiers already held; these are removed from
 * getLocalItems, and the local items left over become deletions. A remote item becomes an
 * insertion when its identifier is not among the stored identifiers. Progress is reported as a
 * percentage after each remote or local item. insertItems and deleteItems run only for non-empty
 * lists, and their counts go into SyncResult.
 */
package com.cyvotia.app393485.db;

import com.cyvotia.app393485.q.MessageCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class FeedSyncer
{
    public final SyncResult sync(Collection remoteItems, MessageCallback progressCallback)
    {
        SyncResult result = new SyncResult();
        // Holds what getStoredIdentifiers returns. It is consumed and cleared during the remote
        // pass below.
        Collection localItemIdentifiers = getStoredIdentifiers(remoteItems);

        Collection localItems = getLocalItems();
        if (localItems != null) {
            if (localItemIdentifiers != null) {
                // Mutates the collection returned by getLocalItems, so subclasses must return a
                // modifiable one.
                localItems.removeAll(localItemIdentifiers);
            }
        }
        // Progress denominator. For example, 3 remote items plus 2 remaining local items gives 5,
        // so each processed item adds 20%. No local items count as 0.
        int maximumItems = remoteItems.size() + (localItems != null ? localItems.size() : 0);

        List<Identifiable> newItems = new LinkedList<Identifiable>();
        List<Object> removedItems = new LinkedList<Object>();
        // With no stored identifiers, every remote item is treated as new.
        if (localItemIdentifiers != null && localItemIdentifiers.size() > 0)
        {
            for (Iterator remoteIterator = remoteItems.iterator(); remoteIterator.hasNext();)
            {
                // Remote items must implement Identifiable, or the cast throws ClassCastException.
                Identifiable remoteItem = (Identifiable)remoteIterator.next();
                Object identifier = remoteItem.getIdentifier();
                if (!localItemIdentifiers.contains(identifier)) {
                    newItems.add(remoteItem);
                }
                // Removing the matched identifier means a repeated remote identifier is inserted
                // the second time: with stored {A} and remote A, A, the first A matches and the
                // second A is added.
                localItemIdentifiers.remove(identifier);
                result.processed++;
                reportProgress(result, progressCallback, maximumItems);
            }

            // Also empties the collection that the subclass returned from getStoredIdentifiers.
            localItemIdentifiers.clear();
        }
        else
        {
            // The update clause reports progress after each item is counted.
            for (Iterator iterator = remoteItems.iterator(); iterator.hasNext(); reportProgress(result, progressCallback, maximumItems))
            {
                Identifiable identifiable = (Identifiable)iterator.next();
                newItems.add(identifiable);
                result.processed++;
            }

        }
        if (localItems != null && localItems.size() > 0)
        {
            // Every local item that matched no stored identifier is queued for deletion.
            for (Iterator localItemIterator = localItems.iterator(); localItemIterator.hasNext(); reportProgress(result, progressCallback, maximumItems))
            {
                Object removedItem = localItemIterator.next();
                removedItems.add(removedItem);
                result.processed++;
            }

        }
        if (newItems.size() > 0) {
            // Insertion runs before deletion.
            result.inserted = insertItems(newItems);
        }
        if (removedItems.size() > 0) {
            result.deleted = deleteItems(removedItems);
        }
        return result;
    }


    private static void reportProgress(SyncResult progressResult, MessageCallback progressCallback, int total)
    {
        // When the total is 0, no loop runs, so this is never reached with a zero divisor.
        if (progressCallback != null)
        {
            // Float division is used to avoid truncation; for example, 1 processed of 3 gives
            // 33.33, which rounds to 33.
            int value = Math.round((float)progressResult.processed / total * 100F);
            // Produces messages such as "Updating...20%".
            progressCallback.onMessage((new StringBuilder("Updating...")).append(value).append("%").toString());
        }
    }

    public abstract Collection getLocalItems();

    public abstract Collection getStoredIdentifiers(Collection remoteItems);

    public abstract int insertItems(Collection insertedItems);

    public abstract int deleteItems(Collection removedItems);
}
