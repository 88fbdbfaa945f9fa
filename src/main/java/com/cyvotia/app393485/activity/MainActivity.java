/*
 * Main screen that shows a feed list or an album grid, a sliding drawer holding the section list,
 * a refresh icon and an optional ad banner. onCreate initialises the shared SystemManager with
 * this activity, applies the configured theme, starts analytics, wires the listeners and opens the
 * current history entry or the default section through the action manager. Each lifecycle callback
 * is forwarded to SystemManager and its storage manager, with exceptions reported so that the
 * super call still runs. Messages are handled locally for status text; every other message goes to
 * the shared message handler.
 */
package com.cyvotia.app393485.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.r.a.AlbumItemClickListener;
import com.cyvotia.app393485.p.ConfigData;
import com.cyvotia.app393485.p.SectionEntry;
import com.cyvotia.app393485.module.ViewManager;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.FeedLoader;
import com.cyvotia.app393485.feed.listener.FeedItemClickListener;
import com.cyvotia.app393485.feed.task.FeedLoadTask;
import com.cyvotia.app393485.m.HistoryEntry;
import com.cyvotia.app393485.n.SectionClickListener;
import com.cyvotia.app393485.n.SectionListBinder;
import com.cyvotia.app393485.ui.CustomImageView;
import com.cyvotia.app393485.a.Dialogs;
import com.cyvotia.app393485.a.NetworkUtil;
import com.cyvotia.app393485.a.Strings;

import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Stays null when ads are disabled or before creation, so each use checks for null first.
     */
    View adView;
    /**
     * Set from the drawer's slider text view and updated by status messages in handleMessage.
     */
    private TextView statusText;

    /**
     * Stores the visible area of the refresh icon in the given rect, grown by 4 pixels on each side.
     */
    static void updateRefreshBounds(CustomImageView view, Rect rect) {
        // Example: visible bounds (100,20,140,60) become (96,16,144,64) after the negative inset,
        // which enlarges the rectangle.
        view.getGlobalVisibleRect(rect);
        rect.inset(-4, -4);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        try {
            setContentView(R.layout.main);

            SystemManager.getInstance().init(this);
            SystemManager.getInstance().getStorageManager().init(this);

            ConfigData config=SystemManager.getInstance().getFileManager().getConfig();
            config.getTheme().applyHeader(this, config.getDisplayName());

            // trigger the analytics
            config.getAnalytics().start(this, config.getAnalyticsId());

            // Declare our sliders
            LinearLayout adMarker=(LinearLayout) findViewById(R.id.ad_marker);

            View sliderText=findViewById(R.id.slider_text);
            final CustomImageView refresh=(CustomImageView) findViewById(R.id.slider_refresh);
            final SlidingDrawer slider=(SlidingDrawer) findViewById(R.id.slider);
            // The four listeners below all get this same Rect instance, so bounds written through
            // one are seen by the others.
            final Rect refreshBounds=new Rect();
            refresh.setOnLayoutListener(new ImageLayoutHandler(this, refresh, refreshBounds));
            slider.setOnTouchListener(new RefreshTouchListener(this, refreshBounds));
            slider.setOnDrawerOpenListener(new DrawerOpenHandler(this, refresh, refreshBounds));
            slider.setOnDrawerCloseListener(new DrawerCloseHandler(this, refresh, refreshBounds));
            // This cast requires slider_text to be a TextView in the layout.
            this.statusText=(TextView) sliderText;

            // load the ad if enabled
            if(SystemManager.getInstance().getAdManager().adsEnabled()) {
                adView=SystemManager.getInstance().getAdManager().createAdView(this, adMarker);
                SystemManager.getInstance().getAdManager().loadAd(adView, new BannerAttachListener(this, adMarker));
            }

            // setup all the listeners
            final GridView grid=(GridView) findViewById(R.id.albumview);
            grid.setOnItemClickListener(new AlbumItemClickListener(this));

            final ListView list=(ListView) findViewById(R.id.feedview);
            list.setOnItemClickListener(new FeedItemClickListener(this));

            // setup the section list
            SectionListBinder.setupSectionList(this, new SectionClickListener(this, adView));

            // The progress indicator replaces the refresh icon until a load finishes.
            showLoading();

            // Initiate the first load
            if(SystemManager.getInstance().getActionManager().getCurrentEntry()!=null) {
                SystemManager.getInstance().getActionManager().open(this, SystemManager.getInstance().getActionManager().getCurrentEntry());
            } else {
                // Now load the first section...
                SectionEntry entry=SystemManager.getInstance().getFileManager().getConfig().getDefaultSection();
                SystemManager.getInstance().getViewManager();
                int target=ViewManager.viewIdFor(entry.getType());
                SystemManager.getInstance().getActionManager().open(this, entry.getUrl(), entry.getName(), target);
            }
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch(msg.what) {
        case 10099:
            // Message 10099 carries its status in the "text" entry of its data bundle; blank text
            // leaves the current status unchanged.
            final Bundle bundle=msg.getData();
            final String status=bundle.getString("text");
            if(!Strings.isBlank(status)) {
                statusText.setText(status);
            }
            break;
        default:
            SystemManager.getInstance().getMessageHandler().dispatch(this, msg);
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // Released in the reverse of their initialisation order in onCreate.
            SystemManager.getInstance().getStorageManager().release(this);
            SystemManager.getInstance().release(this);
        } catch(Exception e) {
            ErrorReporter.report(e);
        }

        if(adView!=null) {
            // The ad is detached from its parent before a WebView ad is destroyed; an ad that never
            // loaded has none. The field is cleared so it is not touched again.
            ViewGroup parent=(ViewGroup) adView.getParent();
            if(parent!=null) parent.removeView(adView);
            if(adView instanceof WebView) ((WebView) adView).destroy();

            adView=null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            SystemManager.getInstance().onPause(this);
            SystemManager.getInstance().getStorageManager().onPause(this);
        } catch(Exception e) {
            ErrorReporter.report(e);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            SystemManager.getInstance().onResume(this);
            SystemManager.getInstance().getStorageManager().onResume(this);
        } catch(Exception e) {
            ErrorReporter.report(e);
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        try {
            SystemManager.getInstance().onStart(this);
            SystemManager.getInstance().getStorageManager().onStart(this);
        } catch(Exception e) {
            ErrorReporter.report(e);
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            SystemManager.getInstance().onStop(this);
            SystemManager.getInstance().getStorageManager().onStop(this);
        } catch(Exception e) {
            ErrorReporter.report(e);
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Closing an open drawer does not consume the key: the action manager's goBack still runs,
        // and only when it returns false does the default back behaviour finish the activity.
        SlidingDrawer drawer=(SlidingDrawer) findViewById(R.id.slider);
        if(drawer!=null) {
            if(drawer.isOpened()) {
                drawer.animateClose();
            }
        }
        if(!SystemManager.getInstance().getActionManager().goBack(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The html screen's section list returns the chosen position plus RESULT_FIRST_USER as the
        // result code (its back returns RESULT_OK, a cancel RESULT_CANCELED): open that section here
        // as if it was chosen from this drawer.
        if(resultCode>=RESULT_FIRST_USER) {
            // Example: a result code of RESULT_FIRST_USER + 2 selects list position 2.
            int position=resultCode-RESULT_FIRST_USER;
            ((ListView) findViewById(R.id.section_list)).performItemClick(null, position, position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.context_menu, menu);

        return true;
    }

    /**
     * Overrides the current transitions occuring while moving between activities
     */
    @Override
    public void overridePendingTransition(int entryAnim, int exitAnim) {
        // The requested animations are always discarded, so every transition started here runs
        // without animation.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=false;

        switch(item.getItemId()) {
        case R.id.mnu_refresh:
            refreshFeed();
            result=true;
            break;

        case R.id.mnu_sections:
            SlidingDrawer drawer=(SlidingDrawer) findViewById(R.id.slider);
            if(drawer!=null) {
                drawer.animateOpen();
            }
            result=true;
            break;
        }

        return result;
    }

    final void refreshFeed() {
        // Without a network connection, only an error dialog is shown and the loading state stays
        // unchanged.
        if(NetworkUtil.isNetworkAvailable(this)) {
            showLoading();

            // Now load the first section...
            String url;
            String name;

            // The current history entry's URL and title are preferred; the default section is used
            // when there is none.
            if(SystemManager.getInstance().getActionManager().getCurrentEntry()!=null) {
                HistoryEntry entry=SystemManager.getInstance().getActionManager().getCurrentEntry();
                url=entry.url;
                name=entry.title;
            } else {
                SectionEntry entry=SystemManager.getInstance().getFileManager().getConfig().getDefaultSection();
                url=entry.getUrl();
                name=entry.getName();
            }

            Map<String, SectionEntry> sectionMap=SystemManager.getInstance().getFileManager().getConfig().getModules();
            // The section's configuration is looked up by URL to choose the target view.
            SectionEntry primarySection=sectionMap.get(url);
            FeedLoadTask feedTask;
            // An "album" section fills the album grid with message code 10003; any other type
            // fills the feed list with 10001; both use 10007 and false.
            if(primarySection.getType().equals("album")) {
                feedTask=new FeedLoadTask(this, url, name, R.id.albumview, 10003,
                        10007, false);
            } else {
                feedTask=new FeedLoadTask(this, url, name, R.id.feedview, 10001,
                        10007, false);
            }
            FeedLoader.getInstance().refreshFeed(this, url, feedTask);

            // re-animate the ads
            if(adView!=null) {
                // An existing banner is reloaded with no attach listener, since it is already in
                // place.
                SystemManager.getInstance().getAdManager().loadAd(adView, null);
            }
        } else {
            Dialogs.showErrorDialog(this, "No Internet Connection");
        }
    }

    private final void showLoading() {
        View refresh=findViewById(R.id.slider_refresh);
        View progress=findViewById(R.id.slider_progress);
        progress.setVisibility(View.VISIBLE);
        // GONE, rather than INVISIBLE, removes the refresh icon from layout while the progress
        // indicator shows.
        refresh.setVisibility(View.GONE);
    }
}
