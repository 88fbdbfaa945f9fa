/*
 * Tests of the html section screen, PhoneGapTabActivity, opened from the main screen's drawer.
 * They check that it shows its page, and that choosing a section from its own list, pressing back
 * or a plain finish each leave the main screen on the right view. Results go from the html screen
 * to main by hand in finish, because the tests drive Robolectric's shadows rather than a real
 * activity stack. The Hosted shadow makes the tab group really create its child activity and
 * records it in a static field the tests read.
 */
package com.cyvotia.app393485.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(AppTestRunner.class)
@Config(shadows = HtmlSectionTest.Hosted.class)
public class HtmlSectionTest {

    /** Robolectric's host starts no activity inside an ActivityGroup; this starts it as the device does. */
    @Implements(LocalActivityManager.class)
    public static class Hosted {
        /**
         * Static, so the test can read the child after setting up the group; it holds the last
         * activity started and is not reset between tests.
         */
        static Activity started;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // Builds the class named in the intent's component, carrying the intent, and takes it
            // through create, start and resume; its window is returned, as
            // LocalActivityManager.startActivity returns one.
            started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).create().start().resume().get();
            return started.getWindow();
        }
    }

    @After
    public void release() throws Exception {
        TestBackend.release();
    }

    /** Starts the app and chooses a section from the main screen's drawer; returns the main screen. */
    private static Activity main(int... positions) throws Exception {
        TestBackend.start();
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        // Waiting for the feed ensures the main screen has loaded before any drawer click.
        AppStart.waitFor(main, R.id.feedview, 15000);
        // Each given position is clicked in turn; with none, the main screen stays on its first
        // section.
        for (int position : positions) {
            ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, position, position);
        }
        return main;
    }

    /** Opens the html section (About, 4th) from the main screen and returns its screen. */
    private static PhoneGapTabActivity html(Activity main) throws Exception {
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
        // The screen started next from main, cast because it must be the html section.
        return (PhoneGapTabActivity) AppStart.next(main, 5000);
    }

    /** Hands the finished html screen's result to the main screen, as the device does. */
    private static void finish(Activity main, Activity html) {
        assertTrue(html.isFinishing());
        // The intent main started for a result, whose requestCode ties the result to that request.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(started.requestCode >= 0); // else the device hands no result back
        // Delivers the html screen's result code and intent to main, as the system does when the
        // html screen finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(html).getResultCode(), shadowOf(html).getResultIntent());
    }

    private static int shownView(Activity main) {
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        // The id of the flipper's current child tells which section view main shows.
        return flipper.getCurrentView().getId();
    }

    @Test
    public void htmlSectionShowsItsPageAndItsListReturnsToMainOnTheChosenSection() throws Exception {
        Activity main = main();
        PhoneGapTabActivity html = html(main);
        // The slider text names the chosen section.
        assertEquals("About", ((TextView) html.findViewById(R.id.slider_text)).getText().toString());
        // the tab's content (the group, which hosts PhoneGapActivity) is started as the device does
        Intent tab = shadowOf(shadowOf(html.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // Setting up the group calls LocalActivityManager.startActivity, which Hosted turns into a
        // real child activity.
        Robolectric.buildActivity(PhoneGapActivityGroup.class, tab).setup();
        assertTrue(Hosted.started instanceof PhoneGapActivity);
        // The page WebView is the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) Hosted.started.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/about.html"));

        ((ListView) html.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
        // Choosing position 1 must finish the html screen, as finish asserts, and its result must
        // move main to the album view.
        finish(main, html);
        // Waits until the album list has items, so the section has loaded.
        assertTrue(AppStart.waitFor(main, R.id.albumview, 15000).getAdapter().getCount() > 0);
        assertEquals(R.id.albumview, shownView(main));
    }

    @Test
    public void backFromHtmlSectionKeepsTheMainScreenOnItsSection() throws Exception {
        // Main starts on section 1, the album view, before the html section opens.
        Activity main = main(1);
        AppStart.waitFor(main, R.id.albumview, 15000);
        PhoneGapTabActivity html = html(main);
        // Back must finish the html screen and leave main on the album view.
        html.onBackPressed();
        finish(main, html);
        assertEquals(R.id.albumview, shownView(main));
        // finished with no result (the hosted page's back): cancelled, not the first section
        html = html(main);
        html.finish();
        finish(main, html);
        // The main looper is idled for a full 3 seconds, so any late switch of section would show
        // before the check.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.id.albumview, shownView(main));
        // the first section chosen from its list opens it
        html = html(main);
        ((ListView) html.findViewById(R.id.section_list)).performItemClick(null, 0, 0);
        finish(main, html);
        // Idles until the feed is shown or 15 seconds pass.
        for (long end = System.currentTimeMillis() + 15000; shownView(main) != R.id.feedview && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.id.feedview, shownView(main));
    }
}
