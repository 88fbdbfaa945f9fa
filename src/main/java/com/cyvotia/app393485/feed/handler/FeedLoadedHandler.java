package com.cyvotia.app393485.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.event.MessageHandler;
import com.cyvotia.app393485.feed.FeedAdapter;
import com.cyvotia.app393485.feed.FeedScrollListener;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.module.ServiceModule;

import java.util.List;

/**
 * Class to serve as {@link MessageHandler} for the loading of the feed.
 */
public final class FeedLoadedHandler implements MessageHandler
{
	//--------------------------------------------------------------------------------------------
	// Private state

	private FeedAdapter adapter;
	/**
	 * A negative value means no view is switched to, on success or on error.
	 */
	private int viewId;
    private FeedScrollListener scrollListener;


    /**
	 * Creates the handler with the adapter that receives the feed data and the view
	 * to show once the feed is loaded.
	 *
	 * @param feedAdapter instance of the FeedAdapter
	 * @param viewId view to show if loading is successful, or negative for none.
     */
	public FeedLoadedHandler(FeedAdapter feedAdapter, int viewId)
	{
		this.adapter = feedAdapter;
		this.viewId = viewId;
	}

	/**
	 * Binds the loaded feed to the list view, or shows the error view if the feed is missing.
	 *
	 * @param activity The activity that corresponds to the screen on the device.
	 * @param message The data holder of information for the view.
	 */
	@Override
	public final void handle(BaseActivity activity, Message message)
	{
		Bundle bundle = message.getData();
		String feedUrl = bundle.getString("url");
		// Bundle.getInt returns 0 for a missing key, so the sender must put both view ids.
		int listViewId = bundle.getInt("view");
		int sectionViewId = bundle.getInt("section_view");

		ServiceModule.getLogger().info("Feed [" + feedUrl + "] loaded");

		AbsListView listView = (AbsListView) activity.findViewById(listViewId);
		View sectionView = activity.findViewById(sectionViewId);
		// Refresh and progress are looked up inside the section view, so only that section's
		// controls change.
		View refreshView = sectionView.findViewById(R.id.slider_refresh);

		// The section view may lack these views, so check before using them.
		if (refreshView != null)
		{
			refreshView.setVisibility(View.VISIBLE);
		}
		View progressView = sectionView.findViewById(R.id.slider_progress);
		if (progressView != null)
		{
			progressView.setVisibility(View.GONE);
		}
		// The feed comes from the shared loader by URL, not from the message itself.
		Feed feed = SystemManager.getInstance().getResourceManager().getFeedRepository().getFeed(feedUrl);

        // A new scroll listener replaces the old one before the null check, so this happens on
        // both the success and the error path.
        scrollListener = new FeedScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);
        if (feed != null)
        {
            this.adapter.setFeed(feed);
            adapter.setFeedUrl(feedUrl);

            List entries = feed.getEntries();
            // An empty or null entry list is only logged; the adapter is still bound with it.
            if (entries == null || entries.size() == 0)
            {
                ServiceModule.getLogger().warn("No entries for feed [" + feedUrl + "]");
            }

            // Entries are set and the adapter reset and notified before it is attached to the
            // list.
            adapter.setEntries(entries);
            adapter.reset();
            adapter.notifyDataSetChanged();

            ((AdapterView) listView).setAdapter(adapter);
            if (viewId >= 0)
            {
                SystemManager.getInstance().getViewManager().showView(viewId);
            }

        }
        else
        {
			ServiceModule.getLogger().error("No reference for feed [" + feedUrl + "]");
			if (viewId >= 0)
			{
				// The error view is shown only when a target view was given.
				SystemManager.getInstance().getViewManager().showView(R.id.errorview);
			}
		}
	}
}
