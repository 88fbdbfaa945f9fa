/*
 * Keeps a back stack of visited destinations and opens each one either inside the main window or
 * as a separate activity. Callers use open to go forward, which records the destination and then
 * routes it by its type id. goBack pops the stack and routes the popped entry without recording it
 * again. currentLink follows the entry last pushed or popped. The history exists only after
 * onInit, so navigation must come after init.
 */
package com.cyvotia.app393485.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.feed.FeedLoader;
import com.cyvotia.app393485.m.HistoryEntry;
import com.cyvotia.app393485.m.PageHistory;
import com.cyvotia.app393485.messagepostage.MessagePostageActivity;
import com.cyvotia.app393485.phonegap.PhoneGapTabActivity;

public final class ActionModule extends BaseModule{
    /**
     * Last entry pushed by a tracked open or popped by goBack or popCurrentLink; null until one of
     * those happens.
     */
    private HistoryEntry currentLink;
    private PageHistory history;
    
    @Override
    protected final boolean onInit(Context context) {
        this.history = new PageHistory();
        return true;
    }
    
    /**
     * Pops the previous entry and navigates to it without recording it again.
     * 
     * @return true if an entry was popped and opened
     */
    public final boolean goBack(BaseActivity owner) {
        boolean hadLink = false;
        if (this.history != null) {
            HistoryEntry link = this.history.pop();
            if (link != null) {
                currentLink = link;
                navigate(owner, link.url, link.title, link.id, false);
                hadLink = true;
            }
        }
        return hadLink;
    }
    
    /**
     * Like goBack, but it only moves currentLink to the popped entry and opens nothing; returns
     * false when the history is empty or not yet created.
     */
    public final boolean popCurrentLink() {
        if (this.history != null) {
            HistoryEntry link = this.history.pop();
            if (link != null) {
                currentLink = link;
                return true;
            }
        }
        return false;
    }
    
    public final void open(BaseActivity owner, HistoryEntry link) {
        // The entry's id doubles as the destination type, so a stored entry replays through the
        // same switch branch it was first opened with.
        open(owner, link.url, link.title, link.id);
    }
    
    public final void open(BaseActivity owner, String url, String title, int type) {
        navigate(owner, url, title, type, true);
    }
    
    private final void navigate(BaseActivity owner, String url, String title, int type, boolean track) {
        // The two negative types open separate activities and are never pushed, so goBack skips
        // over them; with track false, as when called from goBack, nothing is pushed either.
        if (track && (type != -101) && (type != -100)) {
            currentLink = this.history.push(url, title, type);
        }
        switch (type) {
        case R.id.feedview:
            // track is passed on, so a replay from goBack loads with track false.
            FeedLoader.getInstance().loadFeed(owner, url, title, track);
            break;
        case R.id.albumview:
            FeedLoader.loadAlbum(owner, url, title, track);
            break;
        default:            
            // Any other type is treated as a child view id of the main flipper, for example an id
            // returned by ViewManager.viewIdFor.
            SystemManager.getInstance().getViewManager().showView(type);
            break;
        // -101 is the id ViewManager maps to the "message" section; the url goes along as an
        // intent extra.
        case -101:
            Intent intent = new Intent(owner, MessagePostageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("com.cyvotia.app393485.UiExtra.URL", url);
            owner.startActivity(intent);
            break;          
        // -100 is the id ViewManager maps to "html"; the title becomes the activity's "section"
        // extra, and the result comes back with request code 0.
        case -100:
            intent = new Intent(owner, PhoneGapTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle bundle = new Bundle();
            bundle.putString("section", title);
            intent.putExtras(bundle);
            owner.startActivityForResult(intent, 0);
        }
    }
    
    public final HistoryEntry getCurrentEntry() {
        return this.currentLink;
    }
}
