package com.cyvotia.app393485.q;

/**
 * callback to return a string
 */
public interface MessageCallback {
	/**
	 * Receives a plain text message; the task callbacks in this program leave it empty.
	 */
	void onMessage(String p_message);
}
