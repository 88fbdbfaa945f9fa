/*
 * Opens the attachment-source dialog, id 2 in the activity's onCreateDialog, each time the attach
 * button is clicked.
 */
package com.cyvotia.app393485.messagepostage;

import android.view.View;
import android.view.View.OnClickListener;

final class AttachClickListener implements OnClickListener {
	private MessagePostageActivity activity;
	
	AttachClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.showDialog(2);
	}
}
