package com.cyvotia.app393485.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app393485.module.ServiceModule;

public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// This should be here so as to not propagate touches to the views behind the slider
		ServiceModule.getLogger().info("CustomSlidingDrawer touched");
		// SlidingDrawer's own onTouchEvent drags and taps the drawer; the touch is always consumed
		// so it does not reach views behind the drawer.
		super.onTouchEvent(event);
		return true;
	}
}
