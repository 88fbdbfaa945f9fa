package com.cyvotia.app393485.messagepostage;

import android.view.View;

import com.cyvotia.app393485.LoadListener;

/**
 * Executes the GUI updates resulting from a message submission.
 */
final class ActivitySubmitCallback implements LoadListener {
	
	/** Upwards reference. Contains reference to the Activity. */
	private SubmitClickListener clickListener;
	
	/**
	 * @param clickListener
	 *   Used for writing server call result directly to the User Interface. 
	 */
	ActivitySubmitCallback(SubmitClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onLoadComplete() {
		this.clickListener.activity.removeDialog(3); //"progress" dialog
		this.clickListener.activity.showDialog(4); //"success" dialog
		
		//invalidate message fields
		this.clickListener.activity.messageText.setText("");
		this.clickListener.activity.attachmentFile = null;
		this.clickListener.activity.attachmentIndicator.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadFailed(int errorCode) {
		this.clickListener.activity.errorCode = errorCode;
		this.clickListener.activity.removeDialog(3); //"progress" dialog
		this.clickListener.activity.removeDialog(5); //built anew, with the message of this errorCode
		this.clickListener.activity.showDialog(5); //"error" dialog
	}
}
