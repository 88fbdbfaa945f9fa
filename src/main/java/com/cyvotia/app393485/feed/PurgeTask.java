/*
 * Runs EntryPruner from AsyncTask's background method. The first Context parameter opens the
 * database, and the limit comes from the max.entries setting, 100 when unset. SQL errors are
 * reported, and the task returns null.
 */
package com.cyvotia.app393485.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.e.ErrorReporter;

import java.sql.SQLException;

public final class PurgeTask extends AsyncTask {
    protected final Object doInBackground(Object[] params) {
        return purgeEntries((Context[]) params);
    }

    private static Void purgeEntries(Context context[]) {
        try {
            SystemManager manager = SystemManager.getInstance();
            EntryPruner pruner = new EntryPruner(context[0]);
            int maxEntries = manager.getFileManager().getSettings().getInt("max.entries", 100);
            pruner.purgeOldEntries(maxEntries);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
        return null;
    }
}
