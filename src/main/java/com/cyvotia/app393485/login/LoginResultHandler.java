package com.cyvotia.app393485.login;

import android.content.Intent;

import com.cyvotia.app393485.LoadListener;
import com.cyvotia.app393485.activity.MainActivity;

/**
 * Passes LoginTask's outcome back to the activity held by the submitting click listener.
 */
final class LoginResultHandler implements LoadListener
{
    private SubmitClickListener activity;

    LoginResultHandler(SubmitClickListener activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete()
    {
        // On success, opens MainActivity and finishes login. NO_ANIMATION plus
        // overridePendingTransition(0, 0) makes the switch without animation.
        Intent intent = new Intent(activity.activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.activity.startActivity(intent);
        activity.activity.finish();
        activity.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onLoadProgress(int errorCode)
    {
        // Invalid credentials: clear the password.
        if (errorCode == 1)
            activity.activity.passwordField.setText("");

        activity.activity.errorCode = errorCode;

        // Removes the progress dialog first, then shows the error dialog for the errorCode set
        // just above.
        activity.activity.removeDialog(0);
        activity.activity.showDialog(1);
    }
}
