package com.cyvotia.app393485.q;

/**
 * Callback from a long running task
 */
public interface ValueCallback extends MessageCallback {
	/**
	 * callback called when successful
	 * @param p_result can be null
	 */
	void onSuccess(Object p_result, Integer callbackId);
	
	/**
	 * Callback with error
	 */
	void onFailure(Exception p_exception, Integer callbackId);
	
	/**
	 * successful or failure, at the end of the line.
	 */
	void onComplete(Object p_result, Integer callbackId);
}
