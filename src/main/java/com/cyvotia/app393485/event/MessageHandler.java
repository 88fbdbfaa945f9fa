package com.cyvotia.app393485.event;

import android.os.Message;

import com.cyvotia.app393485.activity.BaseActivity;

/**
 * Handles one kind of message sent to an activity's handler.
 */
public interface MessageHandler {
	void handle(BaseActivity activity, Message message);
}
