package com.cyvotia.app393485.r.b;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.c.ActivityMessageListener;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.image.cache.ImageCacheRef;
import com.cyvotia.app393485.ui.SafeBitmapDrawable;

/**
 * Shows a loaded image in the flipper, or the failure child when no usable bitmap exists.
 */
public final class ImageLoadCallback implements ActivityMessageListener {
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String imageKey;
	private String captionText;
	
	/**
	 * Static, so it is shared by every instance; recycleImage acts on the most recently loaded
	 * drawable.
	 */
	private static SafeBitmapDrawable cachedDrawable;
	
	/**
	 * 
	 * @param p_flipper flipper to queue our changes to
	 * @param p_imageView image view to set us loaded
	 * @param p_captionView set our caption text
	 */
	public ImageLoadCallback(ViewFlipper p_flipper, ImageView p_imageView, TextView p_captionView, String p_imageKey, String p_captionText) {
		flipper = p_flipper;
		imageView = p_imageView;
		captionView = p_captionView;
		imageKey = p_imageKey;
		captionText = p_captionText;
	}
	
	/**
	 * handle a message from the UI. Checks that the image is still valid before showing it.
	 */
	@Override
	public final void handleMessage(BaseActivity p_baseActivity, Message p_message) {
		ServiceModule.getLogger().info("Image [" + this.imageKey + "] loaded");
		
		ImageCacheRef imageRef = (ImageCacheRef) SystemManager.getInstance().getPhotoManager().getImageCache().get(this.imageKey);
		
		int switchTo;
		
		//put up the new image if it's valid
		cachedDrawable = imageRef != null ? imageRef.loadDrawable(p_baseActivity) : null;
		// A recycled bitmap cannot be drawn, so it counts as invalid.
		if (cachedDrawable != null && ! cachedDrawable.isRecycled()) {
				imageView.setImageDrawable(cachedDrawable);
				// Flipper child 1 holds the image and child 2 the failure view, so the flipper
				// layout must keep that order.
				switchTo = 1;
	
			if (captionView != null) {
				captionView.setText(captionText);
			}
		} else {
			ServiceModule.getLogger().warn("No valid reference for image [" + this.imageKey + "]");
			switchTo = 2;
		}
		
		// Called from handleMessage, which receives the BaseActivity, so the view change happens
		// there.
		flipper.setDisplayedChild(switchTo);
	}
	
	/**
	 * clean us up, good for the user if they keep switching images (really fast or not)
	 */
	public static void recycleImage() {
		if (cachedDrawable != null) {
			// Frees the bitmap's memory. The field stays set, but isRecycled keeps the freed
			// bitmap from being shown again.
			cachedDrawable.getBitmap().recycle();
			// Only a hint to the runtime; collection is not guaranteed.
			System.gc();
		}
	}
}
