package com.cyvotia.app393485.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cyvotia.app393485.activity.WebViewActivity;
import com.cyvotia.app393485.feed.EntryRowView;
import com.cyvotia.app393485.feed.components.Entity;

/**
 * Opens WebViewActivity for a tapped feed row, passing the feed URL and, when present, the entry
 * URL as intent extras. The list's adapter must be an EntryRowView, because its entries list is
 * indexed by the clicked position.
 */
public final class FeedItemClickListener implements OnItemClickListener {

	private Context context;
	
	public FeedItemClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		EntryRowView adapter = (EntryRowView) parent.getAdapter();
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", adapter.getFeedUrl());
		Entity entry = (Entity) adapter.getEntries().get(position);
		// A null entry still launches the activity, only without the entry_url extra.
		if(entry!= null)
			intent.putExtra("entry_url", entry.getUrl());
		context.startActivity(intent);
	}
}
