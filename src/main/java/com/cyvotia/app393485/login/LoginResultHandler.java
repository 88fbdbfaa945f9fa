/*
 * Turns a LoginTask outcome into screen changes, always through clickListener.activity. The result
 * therefore goes to whichever LoginActivity holds the listener when the task finishes, not
 * necessarily the one that started it.
 */
package com.cyvotia.app393485.login;

import android.content.Intent;

import com.cyvotia.app393485.LoadListener;
import com.cyvotia.app393485.activity.MainActivity;

final class LoginResultHandler implements LoadListener
{
    private SubmitClickListener clickListener;

    LoginResultHandler(SubmitClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void onLoadComplete()
    {
        Intent intent = new Intent(clickListener.activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        clickListener.activity.startActivity(intent);
        clickListener.activity.finish();
        // Passing 0, 0 right after finish suppresses the exit animation, matching the no-animation
        // flag on the started intent.
        clickListener.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onLoadFailed(int errorCode)
    {
        // Invalid credentials: clear the password.
        if (errorCode == 1)
            clickListener.activity.passwordField.setText("");

        // Must be stored before showDialog(1), because onCreateDialog reads it to pick the
        // message.
        clickListener.activity.errorCode = errorCode;

        clickListener.activity.removeDialog(0);
        clickListener.activity.showDialog(1);
    }
}
