package com.cyvotia.app393485.q;

/**
 * Callback from a long running task
 */
public interface ValueCallback extends MessageCallback {
	/**
	 * callback called when successful
	 * @param result can be null
	 */
	void onSuccess(Object result, Integer code);
	
	/**
	 * Callback with error
	 */
	void onFailure(Exception error, Integer code);
	
	/**
	 * successful or failure, at the end of the line.
	 */
	void onComplete(Object result, Integer code);
}
