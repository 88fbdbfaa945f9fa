package com.cyvotia.app393485.c;

import android.os.Message;

import com.cyvotia.app393485.activity.BaseActivity;

/**
 * Receives a handler message of the activity it is shown in.
 */
public interface ActivityMessageListener {
	void handleMessage(BaseActivity activity, Message message);
}
