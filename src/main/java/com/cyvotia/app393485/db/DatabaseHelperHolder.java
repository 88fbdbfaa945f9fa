package com.cyvotia.app393485.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Holds a single OrmLiteSqliteOpenHelper for use with the DAOs.
 *
 * <p>The helper is allocated just once and closed when {@link #release()} is called.</p>
 *
 * <p>You can get the helper by calling {@link #getHelper(Context)} and then call {@link #release()} when you are done with the helper.</p>
 */
public final class DatabaseHelperHolder {

    private static final DatabaseHelperHolder INSTANCE = new DatabaseHelperHolder();

    private volatile OrmLiteSqliteOpenHelper helper = null;

    private DatabaseHelperHolder() {

    }

    private OpenHelperManager.SqliteOpenHelperFactory factory;

    public static final DatabaseHelperHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the factory. This is used only in {@link #getHelper}
     * to construct the helper the first time.
     */
    public void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    /**
     * Get's a helper class. If the helper has not been created, it is created by calling the factory. When you are done you must call {@link #release()}.
     */
    public OrmLiteSqliteOpenHelper getHelper(Context context) {

        // Double-checked creation: the factory runs at most once until release clears the helper.
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (factory == null) {
                        // use default if not set
                        factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    // A factory set later affects only the next creation after a release. The
                    // default, once chosen, stays stored.
                    helper = factory.getHelper(context);
                }
            }
        }
        return helper;
    }

    /**
     * Close the helper.
     */
    public void release() {
        // After release, the next getHelper builds a new helper. Anyone still holding the old one
        // has a closed instance.
        synchronized (this) {
            if (helper != null) {
                try {
                    // A NullPointerException from close is ignored, so the reference is still
                    // cleared.
                    helper.close();
                } catch (NullPointerException e) {
                    // ignored
                }
                helper = null;
            }
        }
    }
}
