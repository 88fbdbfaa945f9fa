/*
 * Maps Android Message what codes to feed handlers and routes each message an activity receives to
 * the matching handler. onInit builds one list adapter and one grid adapter and shares each
 * between the loaded handler and the refresh handler for its view. Before onInit, or for an
 * unmapped code, dispatch returns false.
 */
package com.cyvotia.app393485.module;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.r.ThumbnailAdapter;
import com.cyvotia.app393485.r.c.ContextTaskCallback;
import com.cyvotia.app393485.feed.EntryRowView;
import com.cyvotia.app393485.feed.handler.FeedErrorHandler;
import com.cyvotia.app393485.feed.handler.FeedLoadedHandler;
import com.cyvotia.app393485.feed.handler.FeedLoadingHandler;
import com.cyvotia.app393485.feed.handler.FeedRefreshHandler;
import com.cyvotia.app393485.feed.handler.NoNetworkHandler;
import com.cyvotia.app393485.event.MessageHandler;
import com.cyvotia.app393485.image.load.ImageLoadCallback;

import java.util.Map;
import java.util.TreeMap;

public final class MessageModule extends BaseModule {
    /**
     * Keyed by Integer message code; msg.what is boxed on lookup, so it matches the Integer keys
     * of this TreeMap.
     */
    private Map handlers;
    
    @Override
    protected final boolean onInit(Context context) {
        handlers = new TreeMap();
        
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(context);
        ContextTaskCallback activityCallback = new ContextTaskCallback(context);
        EntryRowView feedListAdapter = new EntryRowView(context, imageLoadCallback);
        ThumbnailAdapter feedGridAdapter = new ThumbnailAdapter(context, activityCallback);        
        
        // Create handlers for known messages
        handlers.put(10001, new FeedLoadedHandler(feedListAdapter, R.id.feedview));
        // Code 10002 has no handler, so a message with that code is not dispatched.
        handlers.put(10003, new FeedLoadedHandler(feedGridAdapter, R.id.albumview));
        // Each refresh handler reuses the adapter held by the loaded handler for the same view;
        // for example, 10004 and 10001 both use the list adapter.
        handlers.put(10004, new FeedRefreshHandler(feedListAdapter));
        handlers.put(10005, new FeedRefreshHandler(feedGridAdapter));
        handlers.put(10006, new FeedErrorHandler());
        handlers.put(10007, new FeedLoadingHandler());
        handlers.put(10008, new NoNetworkHandler());
        return true;
    }
    
    /**
     * Routes messages intended for owner to the proper handler.
     *
     * @return true if message was dispatched to a handler
     */
    public final boolean dispatch(BaseActivity owner, Message msg) {
        if (handlers != null) {
            MessageHandler handler = (MessageHandler) handlers.get(msg.what);
            if (handler != null) {
                handler.handle(owner, msg);
                return true;
            }
        }
        return false;
    }
}
