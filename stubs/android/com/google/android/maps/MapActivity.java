// Stand-in for the Google Maps v1 add-on's MapActivity: a plain Activity that hosts a MapView.
// Written from this app's callers only; it draws no map tiles.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /**
     * Whether the activity shows a route; each map screen answers for itself.
     */
    protected abstract boolean isRouteDisplayed();
}
