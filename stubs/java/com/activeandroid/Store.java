// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Internal plumbing shared by Model and the query classes (which live in another package, hence
 * public). App code does not call it.
 *
 * It also keeps the identity cache: while an instance of a row is still referenced, loading that
 * row again returns the same instance with its column fields refreshed. Non-column fields of that
 * instance are left alone.
 */
public final class Store {
    /** Tables already created in the open database. */
    private static final Set<String> CREATED =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** "class name@id" to the loaded or saved instance. Weak, so unused rows can be collected. */
    private static final Map<String, WeakReference<Model>> CACHE = new HashMap<>();
    private static int sweepAt = 256;

    private Store() {
    }

    // ---- used by the query package ----

    /** Runs SELECT * with the given where (may be null); unordered results come in rowid order. */
    public static <T extends Model> List<T> select(Class<? extends Model> type, String where,
                                                   String[] args, String orderBy, boolean single) {
        TableInfo info = TableInfo.of(type);
        SQLiteDatabase db = open(info);
        String sql = "SELECT * FROM " + info.name + whereSql(where)
                + " ORDER BY " + (orderBy != null ? orderBy + ", " : "") + TableInfo.ID
                + (single ? " LIMIT 1" : "");
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            int idIndex = cursor.getColumnIndexOrThrow(TableInfo.ID);
            int[] idx = info.indexes(cursor);
            while (cursor.moveToNext()) {
                Model model = instanceFor(info, cursor.getLong(idIndex));
                info.read(model, cursor, idx);
                @SuppressWarnings("unchecked")
                T t = (T) model;
                result.add(t);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static int count(Class<? extends Model> type, String where, String[] args) {
        TableInfo info = TableInfo.of(type);
        Cursor cursor = open(info).rawQuery("SELECT COUNT(*) FROM " + info.name + whereSql(where), args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static void deleteWhere(Class<? extends Model> type, String where, String[] args) {
        TableInfo info = TableInfo.of(type);
        run(open(info), "DELETE FROM " + info.name + whereSql(where), args);
    }

    /** Runs UPDATE ... SET set [WHERE where]; args bind the SET placeholders first, then WHERE's. */
    public static void update(Class<? extends Model> type, String set, String where, String[] args) {
        TableInfo info = TableInfo.of(type);
        run(open(info), "UPDATE " + info.name + " SET " + set + whereSql(where), args);
    }

    // ---- used by Model and ActiveAndroid ----

    static Long save(Model model) {
        TableInfo info = TableInfo.of(model.getClass());
        SQLiteDatabase db = open(info);
        if (model.mId == null) {
            // Plain INSERT, so each constraint's own ON CONFLICT clause applies: REPLACE drops the
            // old row and the new one gets a new rowid. insert() logs failures and returns -1.
            long rowId = db.insert(info.name, TableInfo.ID, info.values(model));
            // ActiveAndroid stores the -1 in mId. Here a failed insert leaves mId null, so the
            // next save tries the insert again.
            if (rowId == -1) {
                return -1L;
            }
            model.mId = rowId;
        } else {
            db.update(info.name, info.values(model), TableInfo.ID + " = ?",
                    new String[]{String.valueOf(model.mId)});
        }
        remember(info, model.mId, model);
        return model.mId;
    }

    static void delete(Model model) {
        if (model.mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(model.getClass());
        open(info).delete(info.name, TableInfo.ID + " = ?", new String[]{String.valueOf(model.mId)});
        synchronized (CACHE) {
            CACHE.remove(key(info, model.mId));
        }
    }

    static void reset() {
        CREATED.clear();
        synchronized (CACHE) {
            CACHE.clear();
            sweepAt = 256;
        }
    }

    // ---- helpers ----

    /** The database, with the model's table created if needed. */
    private static SQLiteDatabase open(TableInfo info) {
        SQLiteDatabase db = ActiveAndroid.database();
        // Tables are created on first use here, not all when the database is created as in
        // ActiveAndroid.
        if (!CREATED.contains(info.name)) {
            db.execSQL(info.createSql);
            // Inside a transaction the CREATE may still be rolled back, so check again next time.
            if (!db.inTransaction()) {
                CREATED.add(info.name);
            }
        }
        return db;
    }

    private static void run(SQLiteDatabase db, String sql, String[] args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            if (args != null) {
                statement.bindAllArgsAsStrings(args);
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static String whereSql(String where) {
        return where == null || where.isEmpty() ? "" : " WHERE " + where;
    }

    private static String key(TableInfo info, long id) {
        return info.type.getName() + "@" + id;
    }

    private static Model instanceFor(TableInfo info, long id) {
        Model cached = cached(info, id);
        if (cached != null) {
            return cached;
        }
        // Built outside the lock: a constructor is app code.
        Model fresh = info.newInstance();
        fresh.mId = id;
        synchronized (CACHE) {
            cached = cached(info, id);
            if (cached != null) {
                return cached;
            }
            remember(info, id, fresh);
            return fresh;
        }
    }

    private static Model cached(TableInfo info, long id) {
        synchronized (CACHE) {
            WeakReference<Model> ref = CACHE.get(key(info, id));
            return ref != null ? ref.get() : null;
        }
    }

    /**
     * ActiveAndroid keeps loaded rows in a size-limited cache with strong references. Here an
     * entry lasts only while the instance is referenced elsewhere.
     */
    private static void remember(TableInfo info, long id, Model model) {
        synchronized (CACHE) {
            CACHE.put(key(info, id), new WeakReference<>(model));
            if (CACHE.size() >= sweepAt) {
                for (Iterator<WeakReference<Model>> it = CACHE.values().iterator(); it.hasNext(); ) {
                    if (it.next().get() == null) {
                        it.remove();
                    }
                }
                sweepAt = Math.max(256, CACHE.size() * 2);
            }
        }
    }
}
