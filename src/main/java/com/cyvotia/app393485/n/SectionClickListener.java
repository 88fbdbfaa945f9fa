/*
 * Handles taps on the section list. It closes the sliding drawer if the activity has one, asks the
 * ad manager to load an ad into the overlay view when one was given, and then opens the tapped
 * module. Its module list is built the same way as SectionAdapter's, so a tapped position maps to
 * the entry that row displayed.
 */
package com.cyvotia.app393485.n;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.module.ViewManager;
import com.cyvotia.app393485.p.SectionEntry;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {

    protected Activity activity;
    private List items;
    private View overlayView;

    public SectionClickListener(Activity activity, View overlayView) {
        this.activity = activity;
        this.items = new ArrayList(SystemManager.getInstance().getFileManager().getConfig().getModules().values());
        this.overlayView = overlayView;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
        if (slider != null) {
            slider.close();
        }
        if (overlayView != null) {
            SystemManager.getInstance().getAdManager().loadAd(overlayView, null);
        }
        // onSectionSelected is the overridable step; the drawer and ad work above runs for every
        // subclass.
        onSectionSelected((SectionEntry) items.get(position), position);
    }

    protected void onSectionSelected(SectionEntry section, int position) {
        SystemManager.getInstance().getViewManager();
        // The module's type string selects the view id passed to the action manager. The activity
        // must be a BaseActivity, or the cast below throws ClassCastException.
        final int viewType = ViewManager.viewIdFor(section.getType());
        SystemManager.getInstance().getActionManager().open((BaseActivity) activity, section.getUrl(), section.getName(), viewType);
    }
}
