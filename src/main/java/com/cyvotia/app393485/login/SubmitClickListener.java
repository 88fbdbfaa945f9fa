/*
 * Starts one login per click. It shows progress dialog 0, reads both fields and runs a new
 * LoginTask against activity.url, with a LoginResultHandler that reports back through this
 * listener.
 */
package com.cyvotia.app393485.login;

import android.view.View;

import com.cyvotia.app393485.a.NetworkUtil;

final class SubmitClickListener implements View.OnClickListener
{
    /** The screen the result goes to; a recreated screen takes over a login in flight. */
    LoginActivity activity;

    SubmitClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        LoginResultHandler resultHandler = new LoginResultHandler(this);
        activity.showDialog(0);
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        // Depends on FieldWatcher having disabled the button for blank fields, since the LoginTask
        // constructor throws on blank input.
        LoginTask loginTask = new LoginTask(activity.url, username, password, resultHandler);

        if (activity.secureLogin)
            loginTask.setHttpClient(NetworkUtil.createSecureHttpClient());

        loginTask.execute();
    }
}
