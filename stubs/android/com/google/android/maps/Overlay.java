// Stand-in for the Google Maps v1 add-on's Overlay: the base of what a MapView lists in getOverlays();
// it draws nothing.
package com.google.android.maps;

public abstract class Overlay {
}
