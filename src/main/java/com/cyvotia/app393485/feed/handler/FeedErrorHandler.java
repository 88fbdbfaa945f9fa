package com.cyvotia.app393485.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.cache.CacheResults;
import com.cyvotia.app393485.event.MessageHandler;

/**
 * Class to set as message handler for a feed loading error result.
 */
public final class FeedErrorHandler implements MessageHandler
{


	/**
	 * Shows the error message for the result code and switches to the error view.
	 *
	 * @param activity the BaseActivity that corresponds to the device screen being processed.
	 * @param message The data holder.
	 */
	@Override
	public final void handle(BaseActivity activity, Message message)
	{
		// Both text views must exist in the activity layout.
		TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
		TextView errorText = (TextView) activity.findViewById(R.id.error_text);
		// The result code is turned into a readable message by CacheResults.
		int result = message.getData().getInt("result");
		int viewId = message.getData().getInt("view");
		String section = message.getData().getString("section");

		errorText.setText(CacheResults.getErrorMessage(activity, result));
		sliderText.setText("Aw Snap!");

		// Restores the refresh control so the user can retry after the error.
		View refreshView = activity.findViewById(R.id.slider_refresh);
		View progressView = activity.findViewById(R.id.slider_progress);

		progressView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);

		// The target view and section from the message are passed along with the error view.
		SystemManager.getInstance().getViewManager().showView(R.id.errorview, viewId, section);
	}
}
