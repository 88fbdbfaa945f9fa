/*
 * Adapts a caller's ValueCallback, which expects Feed values, to the cache refresh, which reports
 * CacheFeedRef values. onSuccess and onComplete unwrap the ref to its Feed, while messages and
 * failures pass straight through with their status.
 */
package com.cyvotia.app393485.feed.cache;

import com.cyvotia.app393485.q.ValueCallback;

final class FeedCallbackAdapter implements ValueCallback {

    private FeedCache cache;
    private ValueCallback callback;

    FeedCallbackAdapter(FeedCache cache, ValueCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object val, Integer status) {
        // The Feed passed on may be null, since onRemove clears it.
        CacheFeedRef ref = (CacheFeedRef) val;
        callback.onSuccess(ref.getFeed(), status);
    }

    @Override
    public final void onComplete(Object val, Integer status) {
        CacheFeedRef ref = (CacheFeedRef) val;
        // Unwraps the ref in the same way as onSuccess; a value that is not a CacheFeedRef throws
        // ClassCastException.
        callback.onComplete(ref.getFeed(), status);
    }

    @Override
    public final void onMessage(String text) {
        callback.onMessage(text);

    }

    @Override
    public final void onFailure(Exception e, Integer status) {
        callback.onFailure(e, status);
    }
}
