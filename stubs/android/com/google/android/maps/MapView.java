// Stand-in for the Google Maps v1 add-on's MapView: an empty FrameLayout that can sit in a layout and
// keeps its overlays and the center and span its MapController sets. It loads and draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private boolean builtInZoomControls;
    private GeoPoint mapCenter = new GeoPoint(0, 0);
    private int latitudeSpan;
    private int longitudeSpan;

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
        this.builtInZoomControls = on;
    }

    public boolean isBuiltInZoomControls() {
        return builtInZoomControls;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public int getLatitudeSpan() {
        return latitudeSpan;
    }

    public int getLongitudeSpan() {
        return longitudeSpan;
    }

    final void setMapCenter(GeoPoint point) {
        this.mapCenter = point;
    }

    final void setSpan(int latSpanE6, int lonSpanE6) {
        this.latitudeSpan = latSpanE6;
        this.longitudeSpan = lonSpanE6;
    }
}
