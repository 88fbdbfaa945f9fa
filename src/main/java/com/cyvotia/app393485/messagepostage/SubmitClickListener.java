/*
 * Handles a submit-button click. It shows the progress dialog, then sends the typed text and the
 * current attachment through a background task whose callback updates the screen.
 */
package com.cyvotia.app393485.messagepostage;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvotia.app393485.a.NetworkUtil;

final class SubmitClickListener implements OnClickListener {
	/** Upwards reference. Contains reference to the Activity. */
	final MessagePostageActivity activity;
	
	SubmitClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivitySubmitCallback callback = new ActivitySubmitCallback(this);
		this.activity.showDialog(3);
		String message = this.activity.messageText.getText().toString();
		SubmitMessageTask task = new SubmitMessageTask(this.activity.url, message,
				this.activity.attachmentFile, callback);
		// The task's default client is replaced only when the configuration allows untrusted SSL
		// connections.
		if(this.activity.useCustomHttpClient)
			task.setHttpClient(NetworkUtil.createSecureHttpClient());
		task.execute();
	}
}
