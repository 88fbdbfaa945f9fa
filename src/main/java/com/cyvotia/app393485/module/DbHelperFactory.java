/*
 * Builds the SQLite helper for DatabaseModule, reading the owner's database name and version at
 * each call, so the helper reflects whatever the owner's last onInit set.
 */
package com.cyvotia.app393485.module;

import android.content.Context;

import com.cyvotia.app393485.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {
    private DatabaseModule owner;

    DbHelperFactory(DatabaseModule owner) {
        this.owner = owner;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        return new DatabaseHelper(context, this.owner.databaseName, this.owner.databaseVersion);
    }

}
