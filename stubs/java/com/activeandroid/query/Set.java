// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * The SET part of an Update. where() adds a condition ANDed with earlier ones; without any, every
 * row is updated. Already loaded instances are not refreshed until they are loaded again.
 */
public final class Set {
    private final Class<? extends Model> table;
    private final String set;
    private final List<String> setArgs = new ArrayList<>();
    private final Where where = new Where();

    Set(Class<? extends Model> table, String set, Object[] args) {
        this.table = table;
        this.set = set;
        Where.addArgs(setArgs, args);
    }

    public Set where(String clause, Object... args) {
        where.add(clause, args);
        return this;
    }

    public void execute() {
        List<String> args = new ArrayList<>(setArgs);
        args.addAll(where.args());
        Store.update(table, set, where.sql(), args.toArray(new String[0]));
    }
}
