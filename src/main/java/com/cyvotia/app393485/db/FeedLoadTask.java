/*
 * Loads one feed by URL in the background. It first reads the stored copy through
 * FeedManager.loadFeed; if none exists and the network is up, it fetches through FeedLoader and
 * uses a LoadCallbackForwarder to route progress and failures back into this task. The caller's
 * onComplete runs on the worker thread inside load, and onSuccess or onFailure runs later on the
 * UI thread in onPostExecute. The fields feed and error carry state between those two phases.
 */
package com.cyvotia.app393485.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app393485.a.NetworkUtil;
import com.cyvotia.app393485.feed.FeedLoader;
import com.cyvotia.app393485.feed.loader.FeedResult;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.q.ValueCallback;

final class FeedLoadTask extends AsyncTask<String, Void, Integer>
{
    private Context context;

    private Feed feed;

    private FeedManager manager;

    /**
     * Set either by the forwarder's onFailure during the fetch or by the catch in load;
     * onPostExecute reads it.
     */
    Exception error;

    /**
     * Package-visible because LoadCallbackForwarder reads it to relay messages.
     */
    ValueCallback callback;

    public FeedLoadTask(FeedManager manager, Context context, ValueCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected final Integer doInBackground(String[] parameters)
    {
        // Only the first URL passed to execute is loaded.
        return load(parameters[0]);
    }

    @Override
    protected final void onPostExecute(Integer statusCode)
    {
        // status codes with the success flag set
        if ((statusCode.intValue() & 0x11000000) == 16777216)
        {
            if (callback != null) {
                if (feed != null) {
                    callback.onSuccess(feed, 16777216);
                } else {
                    // The status passed the success test, but no feed was found, so the caller
                    // still gets onSuccess, with a null feed and load's starting code.
                    callback.onSuccess(null, 268435457);
                }
            }
            return;
        }
        // A failing status with no captured exception produces no call here; the caller has only
        // the earlier onComplete.
        if ((error != null) && (callback != null))
        {
            callback.onFailure(error, statusCode);
            return;
        }
    }

    private Integer load(String url)
      {
        // Kept as the result when the fetch returns no FeedResult.
        int result = 268435457;
        FeedResult fetchResult = null;
        ValueCallback fetchCallback = null;
        try
        {
            feed = FeedManager.loadFeed(url, false);
            if (feed == null)
            {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (callback != null) {
                        // The forwarder is created only when there is a caller callback; otherwise
                        // the fetch gets null and its messages and failures are dropped.
                        fetchCallback = new LoadCallbackForwarder(this);
                    }
                    fetchResult = FeedLoader.getInstance().fetchFeed(context, url, fetchCallback);
                    if (fetchResult != null) {
                        result = fetchResult.getStatus();
                    }
                } else {
                    // Offline, a distinct status is returned without attempting a fetch.
                    result = 268439824;
                }
            }
            else
            {
                result = 16777216;
            }

            if (callback != null) {
                if (feed != null) {
                    callback.onComplete(feed, 16777216);
                } else if (fetchResult != null) {
                    // Stored in the field so onPostExecute can hand the fetched feed to onSuccess.
                    feed = fetchResult.getFeed();
                    if (feed != null) {
                        callback.onComplete(feed, 16777216);
                    } else if (error == null) {
                        // Skipped when the forwarder recorded an error, because onPostExecute
                        // reports that error through onFailure instead.
                        callback.onComplete(null, fetchResult.getStatus());
                    }
                } else {
                    callback.onComplete(null, result);
                }
            }
        }
        catch (Exception fetchError) {
            // The result keeps whatever value was last assigned before the exception.
            error = fetchError;
        }
        return result;
    }
}
