/*
 * Wires the activity's section_list ListView to a new SectionAdapter and the given click listener;
 * the activity's layout must already contain that list.
 */
package com.cyvotia.app393485.n;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app393485.R;

public final class SectionListBinder {

    /**
     * Holds the adapter from the latest call; each call replaces it.
     */
    private static SectionAdapter adapter;

    public static final void setupSectionList(Activity activity, SectionClickListener listener) {
        final ListView listView = (ListView) activity.findViewById(R.id.section_list);
        adapter = new SectionAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

}
