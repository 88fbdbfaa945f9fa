package com.cyvotia.app393485.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.event.MessageHandler;

/**
 * Class to serve as the message handler for when there is no network connection.
 */
public final class NoNetworkHandler implements MessageHandler
{
    /**
     * Shows the no connection text and switches to the error view.
     *
     * @param activity The activity that corresponds to the screen on the device.
     * @param message  The data holder of information for the view.
     */
    @Override
    public final void handle(BaseActivity activity, Message message)
    {
        // Both text views must exist in the activity layout.
        TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) activity.findViewById(R.id.error_text);

        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        // The same fixed text goes into both fields, since no result code is given.
        errorText.setText("No Internet Connection");
        sliderText.setText("No Internet Connection");

        // Restores the refresh control so the user can retry once back online.
        View refreshView = activity.findViewById(R.id.slider_refresh);
        View progressView = activity.findViewById(R.id.slider_progress);

        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        // The target view and section from the message are passed along with the error view.
        SystemManager.getInstance().getViewManager().showView(R.id.errorview, viewId, section);
    }
}
