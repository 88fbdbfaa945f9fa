package com.cyvotia.app393485.a;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.e.ErrorReporter;

/**
 * Interface for presenting dialogs to the user.
 *
 */
public final class Dialogs {

    /**
     * Shows an error dialog with an OK button.
     * @param context The context to show the dialog in.
     * @param message The message that will be displayed.
     */
    public static final void showErrorDialog(Context context, CharSequence message) {
        // Failures while building or showing the dialog are reported, never thrown to the caller.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Because the dialog is not cancelable, the back button cannot close it; only OK does.
            builder.setMessage(message).setTitle("Error").setIcon(R.drawable.error)
                .setCancelable(false)
                .setPositiveButton("OK", new DismissClickListener());
            builder.create().show();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
