/*
 * Forwards every message this Android Handler receives to the BaseActivity passed in at
 * construction, so that activity's handleMessage decides what each message does.
 */
package com.cyvotia.app393485.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {

    private BaseActivity activity;

    ActivityMessageHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.handleMessage(message);
    }
}
