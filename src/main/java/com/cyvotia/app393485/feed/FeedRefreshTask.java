package com.cyvotia.app393485.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app393485.q.ValueCallback;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.feed.loader.FeedResult;

final class FeedRefreshTask extends AsyncTask
{
    private FeedResult result;
    private FeedLoader manager;
    private ValueCallback callback;
    private Context context;

    /**
     * Fetches the feed for the first URL on a background thread.
     *
     * @param params The URLs passed to the task.
     *
     * @return The loaded feed.
     */
    @Override
    protected final Object doInBackground(Object[] params)
    {
        String[] urls = (String[]) params;
        // Only the first URL is fetched and any others are ignored. The result is kept so
        // onPostExecute can read its status on the UI thread.
        this.result = manager.fetchFeed(context, urls[0], callback);
        return result.getFeed();
    }

    /**
     * Hands the loaded feed and the load status to the callback, if any.
     *
     * @param o The feed returned by {@link #doInBackground}.
     */
    @Override
    protected final void onPostExecute(Object o)
    {
        Feed feed = (Feed) o;
        if (callback != null)
        {
            // The callback gets the fetch status with the feed. Without a callback the loaded feed
            // is dropped.
            callback.onSuccess(feed, result.getStatus());
        }
    }

    public FeedRefreshTask(FeedLoader feedManager, Context taskContext,
        ValueCallback taskCallback)
    {
        super();
        this.manager = feedManager;
        this.callback = taskCallback;
        this.context = taskContext;
    }
}
