/*
 * Closes the login error alert by removing dialog 1 entirely, so the next failure rebuilds it with
 * that attempt's message.
 */
package com.cyvotia.app393485.login;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
    private LoginActivity activity;

    DialogDismissListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.removeDialog(1);
    }
}
