/*
 * Login screen: it takes the submission URL from the launching intent, or from saved state after
 * recreation, and wires FieldWatcher to both fields and SubmitClickListener to the button. Dialog
 * 0 is the progress dialog that SubmitClickListener shows while LoginTask runs. LoginResultHandler
 * then either opens MainActivity and finishes this screen, or stores errorCode, removes dialog 0
 * and shows dialog 1, whose message onCreateDialog picks from errorCode. The click listener is
 * carried across configuration changes as the retained non-configuration instance, so a login in
 * flight reports to the recreated screen.
 */
package com.cyvotia.app393485.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity
{
    EditText usernameField;
    EditText passwordField;
    Button submitButton;
    String url;
    /**
     * Filled from the config's allow-untrusted-SSL flag. When true, each submission gives
     * LoginTask the client from NetworkUtil.createSecureHttpClient instead of its default client.
     */
    boolean secureLogin;
    /**
     * Written by LoginResultHandler just before showDialog(1), and read only by onCreateDialog to
     * choose the error message.
     */
    int errorCode;
    private SubmitClickListener submitClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            if (intent.hasExtra("com.cyvotia.app393485.UiExtra.URL"))
                url = intent.getStringExtra("com.cyvotia.app393485.UiExtra.URL");
            else
                throw new InvalidParameterException();
        }
        else
        {
            // After recreation the intent is not consulted. The URL comes from the bundle written
            // by onSaveInstanceState, and the blank check below still applies.
            url = savedInstanceState.getString("com.cyvotia.app393485.UiExtra.URL");
        }

        if (url == null || url.trim().length() == 0)
            throw new InvalidParameterException();

        secureLogin = SystemManager.getInstance().getFileManager().getConfig().getAllowUntrustedSsl();

        setContentView(R.layout.login_activity);

        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton = (Button) findViewById(R.id.login_activity_submission_button);

        FieldWatcher fieldWatcher = new FieldWatcher(this);
        usernameField.addTextChangedListener(fieldWatcher);
        passwordField.addTextChangedListener(fieldWatcher);

        // A listener kept over a configuration change (rotation) now reports to this screen, so
        // a login in flight removes the progress dialog that this screen restores.
        submitClickListener = (SubmitClickListener) getLastNonConfigurationInstance();
        if (submitClickListener == null)
            submitClickListener = new SubmitClickListener(this);
        submitClickListener.activity = this;
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Handed to the framework so that the next onCreate gets this same listener back from
        // getLastNonConfigurationInstance.
        return submitClickListener;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("com.cyvotia.app393485.UiExtra.URL", url);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Ids other than 0 and 1 return null.
        Dialog dialog = null;

        switch (id)
        {
            // Authentication progress
            case 0:
            {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                dialog = progressDialog;
                break;
            }
            // Login error
            case 1:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);

                String message;

                // showDialog calls onCreateDialog only when no dialog for the id is cached, which
                // is why DialogDismissListener removes dialog 1 instead of dismissing it. Example:
                // errorCode 3 selects the secure-connection message, while 0 or an unlisted value
                // falls to the general one.
                switch (errorCode)
                {
                    case 4:
                        message = getString(R.string.login_activity_network_error_notification);
                        break;
                    case 2:
                        message = getString(R.string.login_activity_server_error_notification);
                        break;
                    case 1:
                        message = getString(R.string.login_activity_invalid_credentials_error_notification);
                        break;
                    case 3:
                        message = getString(R.string.login_activity_secure_connection_error_notification);
                        break;
                    default:
                        message = getString(R.string.login_activity_general_error_notification);
                        break;
                }

                builder.setMessage(message).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogDismissListener(this));
                dialog = builder.create();
                break;
            }
        }

        return dialog;
    }
}
