package com.cyvotia.app393485.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the contents of the message text field in the User Interface and enables
 * the submit button only while text is entered.
 */
final class MessageTextWatcher implements TextWatcher {
	private MessagePostageActivity activity;

	MessageTextWatcher(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public final void afterTextChanged(Editable s) {
		//allow submission if text is entered
		String text = s.toString();
		if(text == null || text.trim().length() == 0)
			this.activity.submitButton.setEnabled(false);
		else
			this.activity.submitButton.setEnabled(true);
	}

}
