/*
 * Base activity that gives each screen a message Handler and removes the title bar; subclasses
 * override handleMessage to act on their own message codes.
 */
package com.cyvotia.app393485.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {
    /**
     * Created with the activity instance and exposed through getHandler.
     */
    private Handler handler=new ActivityMessageHandler(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Subclasses call super.onCreate before setContentView, which keeps this request ahead of
        // content creation, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void handleMessage(Message msg) {
    }

    public final Handler getHandler() {
        return handler;
    }
}
