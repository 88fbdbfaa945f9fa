package com.cyvotia.app393485.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.web.UrlCallback;

/**
 * Handles a tap on the page's video link by starting VideoViewActivityNew with the entry's
 * playable video URL as the "url" extra. The tapped URL itself is ignored, because the page's
 * video link carries only a placeholder address.
 */
final class VideoLaunchListener implements UrlCallback {
    private WebViewActivity activity;
    private Entity entry;
    private Context context;

    public VideoLaunchListener(WebViewActivity activity, Context context, Entity entry) {
        this.activity = activity;
        this.entry = entry;
        this.context = context;
    }

    @Override
    public final void accept(String url) {
        Intent intent = new Intent(context, VideoViewActivityNew.class);
        intent.putExtra("url", entry.getPlayableVideoUrl());
        activity.startActivity(intent);

    }
}
