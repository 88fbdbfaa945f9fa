/*
 * FeedLoadTask passes this to FeedLoader's fetch. It relays progress messages to the task's
 * callback, stores failures in the task's error field, and ignores success and completion.
 */
package com.cyvotia.app393485.db;

import com.cyvotia.app393485.q.ValueCallback;

final class LoadCallbackForwarder implements ValueCallback
{
    private FeedLoadTask task;

    LoadCallbackForwarder(FeedLoadTask task)
    {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result, Integer code)
    {
    }

    @Override
    public final void onComplete(Object result, Integer code)
    {
    }

    @Override
    public final void onMessage(String message)
    {
        // The forwarder is created only when the task has a callback, so this is non-null.
        task.callback.onMessage(message);
    }

    @Override
    public final void onFailure(Exception error, Integer code)
    {
        task.error = error;
    }
}
