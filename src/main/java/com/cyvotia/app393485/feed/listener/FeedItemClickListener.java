package com.cyvotia.app393485.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cyvotia.app393485.activity.WebViewActivity;
import com.cyvotia.app393485.feed.EntryRowView;
import com.cyvotia.app393485.feed.components.Entity;

public final class FeedItemClickListener implements OnItemClickListener {

	private Context context;
	
	public FeedItemClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The adapter must be an EntryRowView; any other adapter makes this cast throw
		// ClassCastException.
		EntryRowView p = (EntryRowView) parent.getAdapter();
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("url", p.getTitle());
		Entity e = (Entity) p.getEntries().get(position);
		// A null entry still opens the activity, only without the "entry_url" extra.
		if(e!= null)
			i.putExtra("entry_url", e.getUrl());
		context.startActivity(i);
	}
}
