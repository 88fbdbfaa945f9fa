/*
 * Shows a point on a Google map with a marker and caption, taken from the "long", "lat" and
 * "caption" extras. The coordinates are parsed once in onCreate and kept in fields, so the menu's
 * address lookup reverse-geocodes the same point and opens the first result in another app through
 * a geo: query. A result for request code 9000 finishes this activity.
 */
package com.cyvotia.app393485.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.map.ItemOverlay;
import com.cyvotia.app393485.a.Addresses;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
    /**
     * Both coordinates are in decimal degrees, as parsed from the extras.
     */
    private double longitude;
    private double latitude;

    /**
     * Called when the activity is first created. 
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Requested after super.onCreate but before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feed_map_view);

        // add the tools
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);

        // get the data
        String longStr = getIntent().getExtras().getString("long");
        String latStr = getIntent().getExtras().getString("lat");
        String caption = getIntent().getExtras().getString("caption");
        // parseDouble throws for a missing or non-numeric extra, so both strings must be valid
        // numbers.
        longitude = Double.parseDouble(longStr);
        latitude = Double.parseDouble(latStr);

        // GeoPoint takes microdegrees; for example latitude 12.5 gives 12500000 and longitude
        // -3.25 gives -3250000, and intValue then truncates any fraction toward zero.
        Double longE6 = longitude * 1000000;
        Double latE6 = latitude * 1000000;

        GeoPoint point = new GeoPoint(latE6.intValue(), longE6.intValue());
        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = getResources().getDrawable(R.drawable.maps_icon);
        ItemOverlay itemOverlay = new ItemOverlay(drawable);

        OverlayItem overlayItem = new OverlayItem(point, caption, caption);
        MapController controller = mapView.getController();
        controller.animateTo(point);

        controller.zoomToSpan(10000, 10000);
        // The marker is added to the overlay before the overlay is added to the map's overlay
        // list.
        itemOverlay.addItem(overlayItem);
        mapOverlays.add(itemOverlay);
    }

    /**
     * MapActivity requires this method; returning false reports that no route is shown.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.map_context_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.mnu_find_address:
                Geocoder coder = new Geocoder(this, Locale.getDefault());
                try {
                    // Only one address is requested, and an empty list simply opens nothing.
                    List<Address> addresses = coder.getFromLocation(latitude, longitude, 1);

                    if (addresses.size() > 0) {
                        String addressStr = Addresses.formatAddress(addresses.get(0));
                        // The 0,0 centre together with an encoded q parameter asks a maps app to
                        // search for the formatted address.
                        Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(addressStr));
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }

                result = true;
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9000) {
            finish();
        }
    }
}
