package com.cyvotia.app393485;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app's start: Android's host here is Robolectric. Runs the launcher SplashActivity against the
 * back-end stand-in (start it first, see README), follows the screens it opens and prints what each
 * shows. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        while ((screen = next(screen, 15000)) != null) {
            if (screen instanceof MainActivity) {
                waitFor(screen, R.id.feedview, 15000);
                ((SlidingDrawer) screen.findViewById(R.id.slider)).open();
            }
            print(screen);
        }
    }

    /** Runs the main looper until the activity opens another screen, and starts that one; null when none opens in time. */
    public static Activity next(Activity from, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        return null;
    }

    /** Runs the main looper until the adapter view shows rows. */
    public static AdapterView<?> waitFor(Activity screen, int id, long ms) throws Exception {
        AdapterView<?> view = (AdapterView<?>) screen.findViewById(id);
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getAdapter() != null && view.getAdapter().getCount() > 0) {
                break;
            }
        }
        return view;
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    /** Prints the texts of the shown views, and one line per row of a list or grid. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(adapter.getView(i, null, (ViewGroup) view), row);
                System.out.println(indent + "- " + row);
            }
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    static void texts(View view, StringBuilder row) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof android.widget.ImageView && view.getVisibility() == View.VISIBLE
                && view.getId() != View.NO_ID) {
            row.append(row.length() > 0 ? " | " : "").append("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
