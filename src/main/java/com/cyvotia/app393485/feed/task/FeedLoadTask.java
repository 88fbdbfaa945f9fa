package com.cyvotia.app393485.feed.task;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.a.NetworkUtil;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.cache.CacheResults;
import com.cyvotia.app393485.feed.FeedLoader;
import com.cyvotia.app393485.q.ValueCallback;

/**
 * Loads one section's feed and tells the activity how it went: status text (10099), the loaded
 * message for its view, 10008 without a network, or its error message. Once cancelled it sends
 * nothing more.
 */
public final class FeedLoadTask implements ValueCallback {

    private BaseActivity activity;
    private String url;
    private String name;
    private int viewId;
    private int loadedMessage;
    private int errorMessage;
    private boolean force;
    private volatile boolean cancelled = false;

    public FeedLoadTask(BaseActivity activity, String url, String name, int viewId, int loadedMessage,
            int errorMessage, boolean force) {
        this.activity = activity;
        this.url = url;
        this.name = name;
        this.viewId = viewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.force = force;
    }

    /**
     * A forced load downloads the feed when there is a network; otherwise the stored copy is used,
     * and the network only when none is stored.
     */
    final void start() {
        if (force && NetworkUtil.isNetworkAvailable(activity)) {
            FeedLoader.getInstance().refreshFeed(activity, url, this);
        } else {
            SystemManager.getInstance().getResourceManager().getFeedRepository().refreshFeed(url, this);
        }
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onMessage(String text) {
        Bundle data = new Bundle();
        data.putString("text", text);
        send(10099, data);
    }

    /**
     * The outcome is sent from onComplete or onFailure, so nothing is left to do here.
     */
    @Override
    public final void onSuccess(Object result, Integer status) {
    }

    @Override
    public final void onComplete(Object result, Integer status) {
        Bundle data = new Bundle();
        if (result != null && (status & 0x11000000) == 16777216) {
            onMessage(name);
            data.putString("url", url);
            data.putInt("view", viewId);
            data.putInt("section_view", R.id.slider);
            send(loadedMessage, data);
        } else if (status == 268439824) {
            data.putInt("view", viewId);
            data.putString("section", name);
            send(10008, data);
        } else {
            onFailure(null, status);
        }
    }

    @Override
    public final void onFailure(Exception e, Integer status) {
        Bundle data = new Bundle();
        data.putInt("result", status);
        data.putInt("view", viewId);
        data.putString("section", name);
        data.putString("text", e != null ? e.getMessage() : CacheResults.describe(status));
        send(errorMessage, data);
    }

    private void send(int what, Bundle data) {
        if (!cancelled) {
            Message message = activity.getHandler().obtainMessage(what);
            message.setData(data);
            activity.getHandler().sendMessage(message);
        }
    }
}
