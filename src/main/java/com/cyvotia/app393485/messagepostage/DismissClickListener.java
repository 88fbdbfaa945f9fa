/*
 * Closes the dialog whose neutral button was pressed. buildInfoDialog uses it for both the success
 * and the error dialogs.
 */
package com.cyvotia.app393485.messagepostage;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Neutral button listener for the MessagePostageActivity's dialogs.
 */
final class DismissClickListener implements OnClickListener {
	private MessagePostageActivity activity;
	
	DismissClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
