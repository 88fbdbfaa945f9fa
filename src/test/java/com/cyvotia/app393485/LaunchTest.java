/*
 * Checks the app's first launch under Robolectric: the splash screen, loading from the local
 * back-end server, must open MainActivity with four section rows in its drawer and at least five
 * rows in the first feed.
 */
package com.cyvotia.app393485;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @After
    public void release() throws Exception {
        TestBackend.release();
    }

    @Test
    public void splashOpensMainScreenWithSectionsAndFirstFeed() throws Exception {
        TestBackend.start();
        // next waits up to 15 s for the splash to start another screen and returns null if none
        // starts, which fails the instanceof check below.
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        assertTrue(main instanceof MainActivity);
        AdapterView<?> sections = (AdapterView<?>) main.findViewById(R.id.section_list);
        // The section list is filled when MainActivity is set up, so it is read at once; the feed
        // list below may fill later.
        assertEquals(4, sections.getAdapter().getCount());
        assertTrue(AppStart.waitFor(main, R.id.feedview, 15000).getAdapter().getCount() >= 5);
    }
}
