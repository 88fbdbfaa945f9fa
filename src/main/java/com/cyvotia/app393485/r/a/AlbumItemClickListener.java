/*
 * Click listener that opens AlbumImageActivity for the clicked entry, passing its image url and
 * title as the "url" and "caption" extras.
 */
package com.cyvotia.app393485.r.a;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app393485.activity.AlbumImageActivity;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.r.ThumbnailAdapter;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	
	/**
	 * 
	 * @param context This should be an activity!!!
	 */
	public AlbumItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's adapter must be a ThumbnailAdapter, and position must index its entries, or
		// the cast or get throws.
		ThumbnailAdapter adapter = (ThumbnailAdapter) parent.getAdapter();
		Entity entity = (Entity) adapter.getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("url", entity.getImageUrl());
		intent.putExtra("caption", entity.getTitle());
		
		// Android rejects starting an activity from a non-Activity context without
		// FLAG_ACTIVITY_NEW_TASK, hence the constructor's note.
		context.startActivity(intent);
	}

}
