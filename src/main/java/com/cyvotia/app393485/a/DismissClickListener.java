package com.cyvotia.app393485.a;

import android.content.DialogInterface;

/**
 * A click listener that dismisses the dialog.
 *
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Assigned nowhere and read nowhere.
     */
    private DialogCallback callback = null;
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     * int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button wired to this listener just closes the dialog and does nothing else.
        dialog.dismiss();
    }
}
