/*
 * Feed adapter whose row view is a bare ImageView sized to a thumbnail, so each entry shows only
 * its picture. The size is read from settings in density-independent units and converted to pixels
 * once, in the constructor.
 */
package com.cyvotia.app393485.r;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.feed.FeedAdapter;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.r.c.ContextTaskCallback;
import com.cyvotia.app393485.ui.ViewHolder;

public final class ThumbnailAdapter extends FeedAdapter {
	private int thumbWidth;
	private int thumbHeight;
	
	public ThumbnailAdapter(Context context, ContextTaskCallback callback) {
		super(context, callback);
		
		thumbWidth = SystemManager.getInstance().getFileManager().getSettings().getInt("image.thumbnail.width", 64);
		thumbHeight = SystemManager.getInstance().getFileManager().getSettings().getInt("image.thumbnail.height", 64);
		
		float density = SystemManager.getInstance().getDisplayManager().getDisplayMetrics().density;
		
		// Scaled by screen density and truncated by the int cast: the default 64 at density 1.5
		// gives 96 pixels, and at 1.33 gives 85.12, stored as 85.
		thumbWidth = (int) (thumbWidth*density);
		thumbHeight = (int) (thumbHeight*density);
	}
	
	@Override
	public final View createView(LayoutInflater layoutInflater) {
		View view = new ImageView(this.context);
		
		// AbsListView.LayoutParams is used because the view is a direct child of a list or grid.
		// The 5-pixel padding below is not density-scaled.
		android.view.ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(thumbWidth,thumbHeight);
		view.setLayoutParams(layoutParams);
		
		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setPadding(5, 5, 5, 5);
		
		return view;
	}

	@Override
	public final void initHolder(View p_view, ViewHolder p_holder) {
		//we don't need a holder, because it's just an ImageView
	}

	@Override
	public final void bindEntity(ViewHolder p_holder, Entity p_entity) {
		
	}

	/**
	 * The row view is itself the ImageView, which is why initHolder and bindEntity have nothing to
	 * set up.
	 */
	@Override
	public final ImageView findImageView(View view) {
		return (ImageView) view;
	}

}
