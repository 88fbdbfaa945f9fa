/*
 * Counts filled by FeedSyncer.sync: items inserted, deleted and processed.
 */
package com.cyvotia.app393485.db;

public final class SyncResult
{
    public int inserted;

    public int deleted;

    public int processed;
}
