// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * A select or delete on one table. where() adds a condition (ANDed with earlier ones) to this same
 * object and returns it. Without orderBy, rows come back in rowid (insertion) order.
 */
public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private final Where where = new Where();
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause) {
        where.add(clause, null);
        return this;
    }

    public From where(String clause, Object... args) {
        where.add(clause, args);
        return this;
    }

    /** Raw ORDER BY text, without the keywords; ties stay in rowid order. */
    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Select: the matching rows. Delete: removes them and returns an empty list. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            Store.deleteWhere(table, where.sql(), args());
            // ActiveAndroid returns null here.
            return new ArrayList<>();
        }
        return Store.select(table, where.sql(), args(), orderBy, false);
    }

    /** The first matching row, or null. Only for Select. */
    public <T extends Model> T executeSingle() {
        if (delete) {
            throw new UnsupportedOperationException("executeSingle() needs a Select");
        }
        List<T> rows = Store.select(table, where.sql(), args(), orderBy, true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Number of matching rows. */
    public int count() {
        return Store.count(table, where.sql(), args());
    }

    private String[] args() {
        return where.args().toArray(new String[0]);
    }
}
