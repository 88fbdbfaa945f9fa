/*
 * Opens the app's SQLite database through OrmLite and builds or migrates its schema by running SQL
 * statement scripts stored as assets. Creation runs db_create.xml and then routes through
 * onUpgrade, which runs db_update.xml only when the new version number is greater than the old
 * one. Script failures are reported rather than thrown.
 */
package com.cyvotia.app393485.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.e.DetailedAppException;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.script.SqliteStatementRunner;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Class to open/close DB and manage schema
 */
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Kept because runFromAssets needs a context to read the script files from the app's assets.
     */
    private Context context;

    /**
     * Used only in the creation log message.
     */
    private String databaseName;

    /**
     * Creates the instance
     */
    public DatabaseHelper(Context context, String databaseName, int version) {
        // A null cursor factory selects SQLite's default cursors; the version passed here is what
        // makes the platform call onUpgrade for an older stored database.
        super(context, databaseName, null, version);
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        ServiceModule.getLogger().log("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
        SqliteStatementRunner runner = new SqliteStatementRunner(database, "db_create.xml");
        try {
            runner.runFromAssets(context);
        } catch (DetailedAppException e) {
            // The failure is reported and swallowed, so opening the helper does not fail when the
            // create script fails.
            ErrorReporter.report(e);
        }

        // With old version 1 and new version 0, the check in onUpgrade is false (0 > 1 fails), so
        // a fresh database gets only the onUpgrade log line and not db_update.xml.
        onUpgrade(database, connectionSource, 1, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
        int oldVersion, int newVersion) {
        ServiceModule.getLogger().log("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        // Equal versions and downgrades skip the script entirely.
        if (newVersion > oldVersion) {
            SqliteStatementRunner runner = new SqliteStatementRunner(database, "db_update.xml");
            try {
                runner.runFromAssets(context);
            } catch (DetailedAppException e) {
                ErrorReporter.report(e);
            }
        }
    }
}
