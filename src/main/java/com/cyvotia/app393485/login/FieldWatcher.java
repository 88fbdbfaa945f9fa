/*
 * Keeps the login submit button enabled only while both the username and password fields hold
 * non-blank text. One instance is attached to both fields, so an edit in either re-checks the
 * pair.
 */
package com.cyvotia.app393485.login;

import android.text.Editable;
import android.text.TextWatcher;

final class FieldWatcher implements TextWatcher
{
    private LoginActivity activity;

    FieldWatcher(LoginActivity activity) {this.activity = activity;}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        String usernameEntry = activity.usernameField.getText().toString();
        String passwordEntry = activity.passwordField.getText().toString();

        // Trim makes whitespace-only entries count as empty, so "  " in either field disables the
        // button. LoginTask also rejects such values.
        if (usernameEntry == null || usernameEntry.trim().length() == 0 || passwordEntry == null || passwordEntry.trim().length() == 0)
            activity.submitButton.setEnabled(false);
        else
            activity.submitButton.setEnabled(true);
    }
}
