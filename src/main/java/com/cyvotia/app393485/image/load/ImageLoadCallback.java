/*
 * ValueCallback for image loads that reports failures and, on completion, posts message 10004 to
 * the activity's handler.
 */
package com.cyvotia.app393485.image.load;

import android.content.Context;

import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.q.ValueCallback;
import com.cyvotia.app393485.e.ErrorReporter;

public final class ImageLoadCallback implements ValueCallback {

	private Context context;

    /**
     * Success and message events are ignored, so the UI is only signalled from onComplete.
     */
    @Override
    public final void onSuccess(Object value, Integer status) {
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onFailure(Exception e, Integer status) {
		ErrorReporter.report( e );
    }

    @Override
    public final void onComplete(Object value, Integer status) {
		// Only a BaseActivity has a handler, so completion on any other context does nothing.
		if( context instanceof BaseActivity ) {
            ((BaseActivity)context).getHandler().sendEmptyMessage( 10004 );
        }
    }

	public ImageLoadCallback(Context context) {
		this.context = context;
	}
}
