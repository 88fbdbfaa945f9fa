/*
 * URL callback that ignores the URL it receives. It opens MapViewActivity for the entity given at
 * construction, passing the entity's latitude, longitude and title as the extras "lat", "long" and
 * "caption".
 */
package com.cyvotia.app393485.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app393485.web.UrlCallback;
import com.cyvotia.app393485.feed.components.Entity;

final class MapIntentListener implements UrlCallback {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public MapIntentListener(WebViewActivity webViewActivity, Context context, Entity entity) {
        this.activity = webViewActivity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void accept(String url) {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("lat", entity.getGeoPointLat());
        intent.putExtra("long", entity.getGeoPointLong());
        intent.putExtra("caption", entity.getTitle());
        // The stored context only builds the Intent; the WebViewActivity is what starts it.
        activity.startActivity(intent);
    }
}
