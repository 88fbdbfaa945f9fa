/*
 * Task callback bound to a BaseActivity. Failures go to ErrorReporter, and messages and successes
 * are ignored. Completion posts an empty message 10002 to the activity's handler, so the activity
 * reacts on that handler's thread.
 */
package com.cyvotia.app393485.r.c;

import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.ValueCallback;

public final class ActivityTaskCallback implements ValueCallback{
	private BaseActivity activity;
	
	public ActivityTaskCallback(BaseActivity p_baseActivity) {
		activity = p_baseActivity;
	}

	@Override
	public final void onMessage(String p_message) {
		
	}

	@Override
	public final void onSuccess(Object p_result, Integer callbackId) {

	}

	@Override
	public final void onFailure(Exception p_exception, Integer callbackId) {
		ErrorReporter.report(p_exception);
	}

	@Override
	public final void onComplete(Object p_result, Integer callbackId) {
		activity.getHandler().sendEmptyMessage(10002);			
	}

}
