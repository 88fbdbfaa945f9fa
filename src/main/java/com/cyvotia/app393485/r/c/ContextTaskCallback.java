/*
 * Task callback for any Context. Failures go to ErrorReporter, and messages and successes are
 * ignored. Completion posts an empty message 10005, but only when the context is a BaseActivity.
 */
package com.cyvotia.app393485.r.c;

import android.content.Context;

import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.q.ValueCallback;

public final class ContextTaskCallback implements ValueCallback{
	private Context context;
	
	public ContextTaskCallback(Context context) {
		this.context = context;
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
		// A plain Context has no handler here, so completion is dropped without any message.
		if (context instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) this.context;
			baseActivity.getHandler().sendEmptyMessage(10005);			
		}
	}

}
