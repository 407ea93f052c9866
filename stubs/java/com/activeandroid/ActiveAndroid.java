// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database ("veltalix.db"). Tables are created lazily, the first time a Model class
 * is saved or queried.
 */
public final class ActiveAndroid {
    static final String DATABASE_NAME = "veltalix.db";

    private static volatile SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /** Opens (or creates) the database. Calling it again while open does nothing. */
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            return;
        }
        Context app = context.getApplicationContext();
        // Name and version are fixed here; ActiveAndroid reads them from the AA_DB_NAME and
        // AA_DB_VERSION manifest metadata.
        helper = new SQLiteOpenHelper(app != null ? app : context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each Model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void beginTransaction() {
        database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        database().endTransaction();
    }

    /** Closes the database and forgets cached instances and created tables, so a test can start fresh. */
    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        Store.reset();
    }

    static SQLiteDatabase database() {
        SQLiteOpenHelper h = helper;
        if (h == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return h.getWritableDatabase();
    }
}
