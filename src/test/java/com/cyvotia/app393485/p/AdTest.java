/*
 * Robolectric tests of the ad module. Each test starts TestBackend itself, turns ads on through a
 * backend setting where it needs them, and then checks one of two things: which view each ad type
 * yields, or that the HTML ad enters a screen's marker layout only once its page finishes. Tests
 * that switch the provider call ConfigData's setAdType on the config the ad module reads, so they
 * need no restart. After every test, release resets ads.enabled to false, so each test begins with
 * ads off.
 */
package com.cyvotia.app393485.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.EmptyActivity;
import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.activity.SplashActivity;
import com.cyvotia.app393485.activity.WebViewActivity;
import com.cyvotia.app393485.module.AdModule;
import com.cyvotia.app393485.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** In package p to set the config's ad type (ConfigData's setters are protected). */
@RunWith(AppTestRunner.class)
public class AdTest {

    @After
    public void release() throws Exception {
        // Releasing first and then resetting ads.enabled is what lets
        // adTypePicksProviderAndAdsOffMakeNoAdView assert adsEnabled() is false whatever order the
        // tests run in.
        TestBackend.release();
        TestBackend.setting("ads.enabled", "false");
    }

    /** With ads on and the shipped ad_type "custom", the HTML ad fills the main, entry and html screens. */
    @Test
    public void customAdFillsMarkerOnMainEntryAndHtmlScreens() throws Exception {
        TestBackend.start();
        // Ads are switched on after TestBackend.start and before the splash screen is built, so
        // the screens are set up with ads on.
        TestBackend.setting("ads.enabled", "true");
        // Builds the splash screen and takes the screen AppStart.next gives after it, with a limit
        // of 15000.
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        // Waiting for the feed list means the main screen has loaded before its ad is checked.
        AdapterView<?> list = AppStart.waitFor(main, R.id.feedview, 15000);
        assertAdShown(main, R.id.ad_marker);

        // Position 4 (id 4) of the feed opens a screen whose ad sits in web_ad_marker rather than
        // ad_marker.
        list.performItemClick(null, 4, 4);
        assertAdShown(AppStart.next(main, 5000), R.id.web_ad_marker);

        ((AdapterView<?>) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
        // Position 3 of the drawer is the html section, whose screen also uses the ad_marker id.
        assertAdShown(AppStart.next(main, 5000), R.id.ad_marker);
    }

    /** An ad that never loaded (offline, say) is in no marker: the main, entry and html screens still close. */
    @Test
    public void screensWhoseAdNeverLoadedClose() throws Exception {
        TestBackend.start();
        TestBackend.setting("ads.enabled", "true");
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        AppStart.waitFor(main, R.id.feedview, 15000).performItemClick(null, 4, 4);
        // The WebViewActivity is built from the intent main started and destroyed at once, so
        // onPageFinished never runs and its ad never enters a marker; the test passes if destroy
        // throws nothing.
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
        ((AdapterView<?>) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
        // The html section's screen is likewise set up and destroyed with its ad unloaded.
        Robolectric.buildActivity(PhoneGapTabActivity.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
        // A fresh main screen is destroyed the same way.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
    }

    /** ad_type picks the provider (debug banner, Millennial view, HTML ad); with ads off no ad view is made. */
    @Test
    public void adTypePicksProviderAndAdsOffMakeNoAdView() throws Exception {
        TestBackend.start();
        // Ads are never switched on in this test, so the module reports them off and the main
        // screen's marker stays empty.
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
        AdModule ads = SystemManager.getInstance().getAdManager();
        assertFalse(ads.adsEnabled());
        assertEquals(0, marker.getChildCount());

        // The same marker is passed to each createAdView call; only the ad type on the config
        // changes between them.
        ConfigData config = SystemManager.getInstance().getFileManager().getConfig();
        config.setAdType("debug");
        assertTrue(ads.createAdView(main, marker) instanceof ImageView);
        config.setAdType("millennial");
        MMAdView millennial = (MMAdView) ads.createAdView(main, marker);
        // A one-element array lets the lambda set a flag the test reads afterwards, since a lambda
        // may only capture effectively final locals.
        final boolean[] loaded = {false};
        ads.loadAd(millennial, () -> loaded[0] = true);
        // One assertion covers three facts: the callback ran, exactly one request was made, and
        // the view asks for the bottom banner type.
        assertTrue(loaded[0] && millennial.getAdRequests() == 1 && "MMBannerAdBottom".equals(millennial.getAdType()));
        config.setAdType("custom");
        WebView html = (WebView) ads.createAdView(main, marker);
        // A null callback is passed; only the loaded URL, the bundled custom_ad_tag.html asset, is
        // checked.
        ads.loadAd(html, null);
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(html).getLastLoadedUrl());
    }

    /** On a 2x screen the Millennial view asks for the screen's width in pixels, not twice that; the height is in dp. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void millennialAdAsksForTheScreenWidthInPixels() throws Exception {
        // screen() gives a bare activity with SystemManager ready, without going through the
        // splash flow.
        Activity screen = screen();
        SystemManager.getInstance().getFileManager().getConfig().setAdType("millennial");
        // A plain View is passed as the marker; only the created view's params are checked.
        MMAdView ad = (MMAdView) SystemManager.getInstance().getAdManager().createAdView(screen, new View(screen));
        // At xhdpi the density is 2, so a width of w dp is 2w px; the param must equal widthPixels
        // itself, not a value doubled again.
        assertEquals(String.valueOf(screen.getResources().getDisplayMetrics().widthPixels), ad.getParams().get("width"));
        assertEquals("106", ad.getParams().get("height"));
    }

    /** A link in the HTML ad that no installed app opens starts nothing, and the app goes on. */
    @Test
    public void adLinkThatNoAppOpensStartsNothing() throws Exception {
        Activity screen = screen();
        // With checkActivities on, Robolectric throws when no installed activity resolves an
        // intent, as a device does; without it, any intent would be recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView html = (WebView) SystemManager.getInstance().getAdManager().createAdView(screen, new View(screen));
        // The client is read from the shadow only after loadAd, which the test relies on to have
        // set it.
        SystemManager.getInstance().getAdManager().loadAd(html, () -> { });
        // True means the ad's client handled the market: link itself instead of letting the
        // WebView load it; the next line checks that no activity was started.
        assertTrue(shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, "market://details?id=1"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Starts the backend, initialises SystemManager with the application directly and returns a
     * set-up EmptyActivity.
     */
    private static Activity screen() throws Exception {
        TestBackend.start();
        SystemManager.getInstance().init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(EmptyActivity.class).setup().get();
    }

    /** Finishes the HTML ad's page (Robolectric's WebView loads nothing), which puts the ad into the marker. */
    private static void assertAdShown(Activity screen, int markerId) throws Exception {
        // getDeclaredField searches only the runtime class itself, so every screen passed in must
        // declare adView directly, not inherit it.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("adView");
        field.setAccessible(true);
        WebView ad = (WebView) field.get(screen);
        LinearLayout marker = (LinearLayout) screen.findViewById(markerId);
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
        // The marker is still empty before the page finishes, which shows the ad is added only on
        // finish.
        assertEquals(0, marker.getChildCount());
        shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
        // assertSame requires the very WebView held in adView to be the marker's first child.
        assertSame(ad, marker.getChildAt(0));
        assertEquals(View.VISIBLE, marker.getVisibility());
    }
}
