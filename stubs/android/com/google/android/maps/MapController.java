// Stand-in for the Google Maps v1 add-on's MapController: moves its MapView's center at once (no
// animation); zoomToSpan does nothing, as no map is drawn.
package com.google.android.maps;

public final class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    }
}
