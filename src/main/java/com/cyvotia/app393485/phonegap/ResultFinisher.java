package com.cyvotia.app393485.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app393485.n.SectionClickListener;
import com.cyvotia.app393485.p.SectionEntry;

/**
 * SectionClickListener that just sets the result of the activity to the selected position and finishes.
 */
public final class ResultFinisher extends SectionClickListener {
	public ResultFinisher(Activity activity, View adView) {
		super(activity, adView);
	}

	@Override
	protected final void onSectionSelected(SectionEntry entry, int selectedPosition) {
		// The list position plus RESULT_FIRST_USER is the result code, so the caller learns the
		// chosen section from resultCode, and position 0 is not taken for RESULT_CANCELED.
		activity.setResult(Activity.RESULT_FIRST_USER + selectedPosition);
    	activity.finish();
    	activity.overridePendingTransition(0,0);
	}
}
