// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a bulk update: {@code new Update(Type.class).set("a = ?", x).where("b = ?", y).execute()}. */
public final class Update {
    private final Class<? extends Model> table;

    public Update(Class<? extends Model> table) {
        this.table = table;
    }

    /** Raw SET text without the keyword, e.g. {@code "checked = ?"}. */
    public Set set(String set, Object... args) {
        return new Set(table, set, args);
    }
}
