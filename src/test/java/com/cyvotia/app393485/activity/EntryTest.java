/*
 * Tests the entry reader, WebViewActivity, and the screens it opens, under Robolectric against the
 * local back end. Tests either run the splash into MainActivity and tap feed rows, or store the
 * default section's feed with storeFeed and start the reader on hand-made Entity rows saved
 * through the ORMLite DAO. Assertions read the HTML the reader last loaded into its WebView, the
 * intents it started and the option menus it builds. MillGeocoder replaces the platform Geocoder
 * in the map test, and each test releases the app's modules afterwards.
 */
package com.cyvotia.app393485.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.a.Streams;
import com.cyvotia.app393485.feed.FeedLoader;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.map.ItemOverlay;
import com.cyvotia.app393485.p.SectionEntry;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.j256.ormlite.dao.Dao;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(AppTestRunner.class)
public class EntryTest {

    @After
    public void release() throws Exception {
        // SystemManager is reached through getInstance, so without this the modules one test
        // started would carry into the next.
        TestBackend.release();
    }

    /** Rows of the News feed open the reader with header, css, media buttons and the entry menu. */
    @Test
    public void tappedRowShowsEntryWithCssMediaButtonsAndMenu() throws Exception {
        // The splash loads its sections and first feed from the back end, so the server is started
        // first.
        TestBackend.start();
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        // waitFor returns once the feed list has a row, or after 15 s with whatever it holds.
        AdapterView<?> list = AppStart.waitFor(main, R.id.feedview, 15000);

        Activity audio = open(main, list, 0);
        String html = html(audio);
        // The stylesheet is read from the app's own assets, so the check holds whatever main.css
        // contains.
        String css = Streams.readToString(audio.getAssets().open("main.css"), "UTF-8");
        assertTrue(html, html.contains(css) && html.contains(">Morning briefing<") && html.contains(">Ana Rivera<")
                && html.contains("Jun 2024") && html.contains("<b>morning briefing</b>"));
        assertTrue(html.contains("playaudio://") && !html.contains("playvideo://") && !html.contains("showmap://"));
        assertTrue(html(open(main, list, 1)).contains("playvideo://"));

        // The share text and the link intent are both checked against this url, taken from the
        // list's own item.
        String url = ((Entity) list.getAdapter().getItem(0)).getUrl();
        assertTrue(shadowOf(audio).clickMenuItem(R.id.mnu_share));
        // The started intent carries the actual share intent in its EXTRA_INTENT extra, as a
        // chooser intent does; that inner intent is the one checked.
        Intent share = shadowOf(audio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Morning briefing\n" + url));
        // Registers a viewer first, so a VIEW intent for the url resolves before the link menu
        // item is clicked.
        installViewer(url);
        assertTrue(shadowOf(audio).clickMenuItem(R.id.mnu_link));
        assertEquals(Uri.parse(url), shadowOf(audio).getNextStartedActivity().getData());

        // the meeting point item has a location and no link: map button, share and link disabled
        Activity geo = open(main, list, 2);
        assertTrue(html(geo).contains("showmap://"));
        // RoboMenu lets the test call onCreateOptionsMenu directly and read back each item's
        // enabled state.
        RoboMenu menu = new RoboMenu(geo);
        geo.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.mnu_share).isEnabled() || menu.findItem(R.id.mnu_link).isEnabled());
    }

    /** FeedLaunchActivity opens a stored entry from its "url" and "id" extras. */
    @Test
    public void launchActivityOpensStoredEntry() throws Exception {
        String feed = storeFeed();
        // The id is built from the configured host, so it follows whatever host config.json names.
        String id = SystemManager.getInstance().getFileManager().getConfig().getHost() + "pages/library.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
                .putExtra("url", feed).putExtra("id", id);
        // Waits up to 30 s for FeedLaunchActivity to start the next screen, which must be the
        // reader showing that entry's title.
        Activity entry = AppStart.next(Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get(), 30000);
        assertTrue(entry instanceof WebViewActivity);
        assertTrue(html(entry).contains(">Library opens longer in summer<"));
    }

    /** The reader's branches: a YouTube watch link goes to the viewer, an entry with only a location to the map. */
    @Test
    public void youTubeLinkGoesToViewerAndLocationOnlyEntryToMap() throws Exception {
        String feed = storeFeed();
        // Entries saved through this DAO are the ones the reader finds by its entry_url extra.
        Dao<Entity, String> dao = SystemManager.getInstance().getStorageManager().getHelper().getDao(Entity.class);
        // A '#' suffix on the feed url gives each hand-made entry its own url.
        Entity tube = entity(feed + "#tube", "Bridge film", "<p>The film</p>");
        tube.setLink("http://www.youtube.com/watch?v=M7lc1UVf-VE");
        dao.create(tube);
        // Registers an app for the watch link so the reader's VIEW intent for it resolves.
        installViewer(tube.getLink());
        Activity screen = reader(feed, tube);
        // On this branch the reader starts the viewer for a result instead of rendering the entry.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Uri.parse(tube.getLink()), started.intent.getData());
        assertEquals(9000, started.requestCode);
        // No HTML is loaded into the WebView on this branch, so the last loadDataWithBaseURL call
        // stays null.
        assertNull(shadowOf((WebView) screen.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL());

        // Null content and no link leave only the location, which sends the reader to
        // MapViewActivity.
        Entity place = entity(feed + "#place", "Old mill", null);
        place.setGeoPointLat("51.5074");
        place.setGeoPointLong("-0.1278");
        dao.create(place);
        started = shadowOf(reader(feed, place)).getNextStartedActivityForResult();
        assertEquals(MapViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // Joining the three extras with spaces checks latitude, longitude and caption in one
        // assertion; the caption is the entry's title.
        assertEquals("51.5074 -0.1278 Old mill", started.intent.getStringExtra("lat") + " "
                + started.intent.getStringExtra("long") + " " + started.intent.getStringExtra("caption"));
    }

    /** A title-only entry shows its title; linkified content keeps its markup; the section's header and footer wrap the entry. */
    @Test
    public void readerShowsTitleOnlyEntryKeepsMarkupOfLinkedContentAndPutsFooterLast() throws Exception {
        String feed = storeFeed();
        Dao<Entity, String> dao = SystemManager.getInstance().getStorageManager().getHelper().getDao(Entity.class);
        Entity bare = entity(feed + "#bare", "Title only", null);
        dao.create(bare);
        // With no content, the title still appears, closing a paragraph of the page.
        assertTrue(html(reader(feed, bare)).contains(">Title only</p>"));

        // The section object is the one held in the loaded config, so snippets set on it reach the
        // reader without being saved anywhere.
        SectionEntry section = (SectionEntry) SystemManager.getInstance().getFileManager().getConfig().getModules().get(feed);
        section.setCssSnippet("p {color: red}");
        section.setJsSnippet("var footer;");
        // The content holds both markup and a bare url, to check that turning the url into a link
        // leaves the bold tag intact.
        Entity linked = entity(feed + "#linked", "Linked", "<p>See <b>the map</b> at http://example.com/map</p>");
        dao.create(linked);
        String html = html(reader(feed, linked));
        // The regex fixes the order: css snippet in a style tag, then the title, then the linked
        // content, with the js snippet in a script tag at the end.
        assertTrue(html, html.matches("(?s).*<style>p \\{color: red\\}</style>.*>Linked</p>.*<b>the map</b> at "
                + "<a href=\"http://example.com/map\">.*<script>var footer;</script>"));
    }

    /** The entry's map button opens the map with its marker; the menu opens the address found. */
    @Test
    @Config(shadows = MillGeocoder.class)
    public void mapShowsMarkerAndMenuOpensAddress() throws Exception {
        TestBackend.start();
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        // Row 2 is the item with a location.
        Activity entry = open(main, AppStart.waitFor(main, R.id.feedview, 15000), 2);
        WebView web = (WebView) entry.findViewById(R.id.feed_entry_webview);
        // Calls the WebView client as a tap on the map button would; only the showmap scheme
        // matters here, so the rest of the url is arbitrary.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "showmap://this-does-not-matter");
        Activity map = AppStart.next(entry, 2000);
        assertTrue(map instanceof MapViewActivity);

        MapView view = (MapView) map.findViewById(R.id.feed_map_view);
        // The first overlay holds the entry's marker, titled with the entry's title.
        OverlayItem marker = ((ItemOverlay) view.getOverlays().get(0)).getItem(0);
        assertEquals("New meeting point at the old mill", marker.getTitle());
        // MapView points are in microdegrees: 51.5074 times 1,000,000 gives 51507400, and -0.1278
        // gives -127800.
        assertEquals(51507400, marker.getPoint().getLatitudeE6());
        assertEquals(-127800, marker.getPoint().getLongitudeE6());
        // The map centres on the marker; only the latitude is compared.
        assertEquals(marker.getPoint().getLatitudeE6(), view.getMapCenter().getLatitudeE6());

        RoboMenu menu = new RoboMenu(map);
        map.onCreateOptionsMenu(menu);
        assertTrue(map.onOptionsItemSelected(menu.findItem(R.id.mnu_find_address)));
        // The shadow records what it was asked, so this checks that the map passes the marker's
        // position as latitude,longitude.
        assertEquals("51.5074,-0.1278", MillGeocoder.asked);
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The address line and locality are joined with spaces and URL-encoded into a geo: query,
        // so each space becomes %20.
        assertEquals("geo:0,0?q=Mill%20Lane%201%20London", geo.getData().toString());
    }

    /** The Geocoder of a device that finds one address. */
    @Implements(Geocoder.class)
    public static final class MillGeocoder {
        /**
         * Static so the test can read it after the activity has called the shadow, whose instance
         * Robolectric creates itself.
         */
        static String asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Records the request with Java's default double formatting, giving 51.5074,-0.1278
            // for the test's point.
            asked = latitude + "," + longitude;
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "Mill Lane 1");
            address.setLocality("London");
            // Returns this one address whatever the coordinates and max.
            return Collections.singletonList(address);
        }
    }

    private static Activity open(Activity main, AdapterView<?> list, int row) throws Exception {
        // performItemClick with a null view still reaches the list's click listener, with the row
        // as both position and id.
        list.performItemClick(null, row, row);
        // Returns null if no activity starts within 5 s.
        return AppStart.next(main, 5000);
    }

    private static Activity reader(String feed, Entity entry) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", feed).putExtra("entry_url", entry.getUrl());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String html(Activity screen) {
        // Throws a NullPointerException when nothing was loaded, since the shadow then returns
        // null.
        return shadowOf((WebView) screen.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
    }

    private static Entity entity(String url, String title, String content) {
        Entity entity = new Entity();
        entity.setUrl(url);
        entity.setTitle(title);
        entity.setContent(content);
        return entity;
    }

    /** Stores the News feed from the back-end, as a visit to the section does; returns its url. */
    private static String storeFeed() throws Exception {
        TestBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        // SystemManager and storage are initialised here directly, so the DAO and config are ready
        // without any activity.
        SystemManager.getInstance().init(app);
        SystemManager.getInstance().getStorageManager().init(app);
        String url = SystemManager.getInstance().getFileManager().getConfig().getDefaultSection().getUrl();
        // Callers go on at once to read the stored entries, so they rely on fetchFeed having
        // stored the feed when it returns.
        FeedLoader.getInstance().fetchFeed(app, url, null);
        return url;
    }

    /** Makes an installed app (browser, YouTube) answer VIEW intents for the url. */
    private static void installViewer(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package and class names only need to be present in the ResolveInfo; the shadow
        // package manager returns it for an intent equal to this VIEW intent.
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.ViewActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
