/*
 * Switches the main content area, a ViewFlipper found in the activity by
 * R.id.main_content_flipper, to the child with a given view id, using fade animations. It also
 * maps section names to view ids. Two of those ids are negative, and ActionModule opens them as
 * activities instead of flipper children.
 */
package com.cyvotia.app393485.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app393485.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewManager extends BaseModule {
    /**
     * Maps a section name to a view id; viewIdFor falls back to the feed view for unknown
     * sections.
     */
    private static final Map viewIds = new TreeMap();

    static {
        viewIds.put("album", R.id.albumview);
        viewIds.put("rss", R.id.feedview);
        viewIds.put("message", -101);
        viewIds.put("html", -100);
    }

    private Activity activity;

    private ViewFlipper contentFlipper;

    @Override
    protected final boolean onInit(Context context) {
        boolean result = false;
        // Only an Activity context with the flipper in its layout succeeds; otherwise init returns
        // false and can run again later.
        if(context instanceof Activity){
            activity = (Activity)context;
            this.contentFlipper = (ViewFlipper)this.activity.findViewById(R.id.main_content_flipper);
            if (this.contentFlipper != null) {
                this.contentFlipper.setInAnimation(context, android.R.anim.fade_in);
                this.contentFlipper.setOutAnimation(context, android.R.anim.fade_out);
            }
            result = (contentFlipper != null);
        }
        return result;
    }

    public final View showView(int viewId) {
        // The null reaches the varargs overload as a null array, so no tag is set.
        return showView(viewId, null);
    }

    public final void setLoaderView(int viewId) {
        showView(viewId);
    }

    public final View showView(int viewId, Object... extra) {
        ensureFlipper();
        ensureFlipper();
        View viewToShow = this.contentFlipper.findViewById(viewId);
        if (extra != null) {
            // The whole varargs array becomes the tag; for example, showView(id, "a", 3) tags the
            // view with an Object array holding "a" and 3.
            viewToShow.setTag(extra);
        }
        int viewIndex = this.contentFlipper.indexOfChild(viewToShow);
        ServiceModule.getLogger().info("Showing view " + viewId + " at index " + viewIndex);
        this.contentFlipper.setDisplayedChild(viewIndex);
        return viewToShow;
    }

    public static int viewIdFor(String section) {
        int viewId;
        // For example, "html" gives -100, while null or "video" gives R.id.feedview.
        if ((section == null) || (!viewIds.containsKey(section))) {
            viewId = R.id.feedview;
        } else {
            viewId = ((Integer) viewIds.get(section)).intValue();
        }
        return viewId;
    }

    private final void ensureFlipper() {
        // Looks the flipper up again if onInit ran before the layout held it.
        if ((this.contentFlipper == null) && (this.activity != null)) {
            this.contentFlipper = ((ViewFlipper) this.activity.findViewById(R.id.main_content_flipper));
        }
    }
}
