/*
 * Keeps a FeedAdapter's idle flag in step with the list's scroll state: any non-idle state marks
 * the adapter busy. On returning to idle, a paused adapter is resumed and told its data changed,
 * so the list rebinds its rows.
 */
package com.cyvotia.app393485.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements android.widget.AbsListView.OnScrollListener {

    private FeedAdapter adapter;

    public FeedScrollListener(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setIdle(false);
        } else {
            adapter.setIdle(true);
            if (adapter.isPaused()) {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
