package com.cyvotia.app393485.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.event.MessageHandler;
import com.cyvotia.app393485.a.Dialogs;

/**
 * Class to serve as message handler that restores the refresh control and shows
 * the error text passed in the message.
 */
public final class FeedLoadingHandler implements MessageHandler
{

	/**
	 * Hides the progress view, shows the refresh view and shows the error dialog.
	 *
	 * @param activity The activity that corresponds to the screen on the device.
	 * @param message The data holder of information for the view.
	 */
	@Override
	public final void handle(BaseActivity activity, Message message)
	{
		// Both views are looked up across the whole activity and must exist in its layout.
		View refreshView = activity.findViewById(R.id.slider_refresh);
		View progress = activity.findViewById(R.id.slider_progress);

		progress.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);

		// If the "text" key is missing this is null, and it is passed to the dialog as is.
		String error = message.getData().getString("text");

		Dialogs.showErrorDialog(activity, error);
	}
}
