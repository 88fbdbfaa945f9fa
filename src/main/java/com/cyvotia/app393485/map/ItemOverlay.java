package com.cyvotia.app393485.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Contains items to display on the map.
 */
public final class ItemOverlay
    extends ItemizedOverlay {

    /**
     * All items in the overlay
     */
    private final ArrayList items = new ArrayList();

    /**
     * Creates ItemOverlay with specified marker
     *
     * @param marker marker to use
     */
    public ItemOverlay(Drawable marker) {
        // Anchors the marker at its bottom centre, so the bottom of the image sits on the point.
        super(boundCenterBottom(marker));
    }

    /**
     * Adds the item to the list
     *
     * @param item item to add
     */
    public void addItem(OverlayItem item) {
        items.add(item);
        // populate must follow each add so the overlay re-reads size and createItem.
        populate();
    }

    /**
     * {@inheritDoc}
     */
    protected final OverlayItem createItem(int i) {
        // The index comes from populate and is always below size.
        return (OverlayItem) items.get(i);
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return items.size();
    }
}
