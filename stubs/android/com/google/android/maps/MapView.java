// Stand-in for the Google Maps v1 add-on's MapView: an empty FrameLayout that can sit in a layout and
// keeps its overlays and the center its MapController sets. It loads and draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint mapCenter = new GeoPoint(0, 0);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    final void setMapCenter(GeoPoint point) {
        this.mapCenter = point;
    }
}
