package com.cyvotia.app393485.feed.task;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Starts the feed loads of the screens and keeps their tasks until cancelAll silences them.
 */
public final class LoaderQueue {

    private final List tasks = new LinkedList();

    /**
     * The task is started at once; it loads its own url, which callers pass here as well.
     */
    public final synchronized void add(String url, FeedLoadTask task) {
        tasks.add(task);
        task.start();
    }

    public final synchronized void cancelAll() {
        for (Iterator i = tasks.iterator(); i.hasNext();) {
            ((FeedLoadTask) i.next()).cancel();
        }
        tasks.clear();
    }
}
