/*
 * Opens the app's ORMLite SQLite helper at init and starts a background purge on an on-disk
 * database. The database name and version set in onInit are read by DbHelperFactory, which is
 * registered with DatabaseHelperHolder before the helper is requested. It is the only module here
 * that reports itself as not required.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.db.DatabaseHelperHolder;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.PurgeTask;
import com.cyvotia.app393485.util.Codec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends BaseModule {
    private boolean inMemory = false;
    private OrmLiteSqliteOpenHelper helper;
    private PurgeTask purgeTask = null;
    /**
     * Package-private so DbHelperFactory can read them when it builds a helper; both must be set
     * before getHelper is called.
     */
    int databaseVersion;
    String databaseName;
    
    @Override
    public final boolean isRequired() {
        return false;
    }
    
    @Override
    protected final boolean onInit(Context context) {
        this.databaseVersion = SystemManager.getInstance().getFileManager().getSettings().getInt("db.version", 1);
        if (this.inMemory) {
            // An in-memory database gets a random encoded name, so each init uses a fresh one.
            this.databaseName = Codec.encode(String.valueOf(Math.random()).getBytes());
        } else {
            // Defaults to "cyvotia.db", with version 1.
            this.databaseName = SystemManager.getInstance().getFileManager().getSettings().getString("db.name", "cyvotia.db");
        }
        DbHelperFactory factory = new DbHelperFactory(this);
        // Registered before getHelper so the holder has this init's factory when the helper is
        // requested.
        DatabaseHelperHolder.getInstance().setFactory(factory);
        this.helper = DatabaseHelperHolder.getInstance().getHelper(context);
        // Only a persistent database is purged; a purge task from an earlier init is cancelled
        // first, so this module never has two running.
        if ((this.helper != null) && (!this.inMemory)) {
            if (this.purgeTask != null) {
                this.purgeTask.cancel(true);
            }
            this.purgeTask = new PurgeTask();
            this.purgeTask.execute(new Context[]{context});
        }
        // A null helper leaves the module uninitialized, so a later init tries again.
        return this.helper != null;
    }
    
    @Override
    protected final void onRelease(Context context) throws IOException {
        try {
            if (this.purgeTask != null) {
                this.purgeTask.cancel(true);
                this.purgeTask = null;
            }
            DatabaseHelperHolder.getInstance().release();
        }
        catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            DaoManager.clearCache();
        }
        super.onRelease(context);
    }
    
    public final OrmLiteSqliteOpenHelper getHelper() {
        return this.helper;
    }
}
