package com.cyvotia.app393485.feed.handler;

import android.os.Message;

import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.event.MessageHandler;
import com.cyvotia.app393485.feed.FeedAdapter;

/**
 * Message handler that redraws the feed list, or pauses the adapter while it is busy.
 */
public final class FeedRefreshHandler implements MessageHandler
{
    private FeedAdapter adapter;

    public FeedRefreshHandler(FeedAdapter feedAdapter)
    {
        this.adapter = feedAdapter;
    }

    /**
     * Refreshes the adapter when it is idle, otherwise pauses it.
     *
     * @param activity The activity that corresponds to the screen on the device.
     * @param message  The data holder of information for the view.
     */
    @Override
    public final void handle(BaseActivity activity, Message message)
    {
        // The adapter is redrawn only when it reports idle; otherwise it is paused instead of
        // redrawn.
        if (adapter.isIdle())
        {
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.pause();
        }
    }
}
