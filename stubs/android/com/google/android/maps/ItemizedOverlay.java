// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: an Overlay whose subclass supplies items
// through size() and createItem(int); populate() copies them in.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
    private final List<OverlayItem> populated = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /**
     * Sets the drawable's bounds so its bottom centre sits on the point, and returns it.
     */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = Math.max(marker.getIntrinsicWidth(), 0);
        int height = Math.max(marker.getIntrinsicHeight(), 0);
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    protected final void populate() {
        populated.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            populated.add(createItem(i));
        }
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    public final OverlayItem getItem(int position) {
        return populated.get(position);
    }
}
