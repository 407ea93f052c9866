// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a bulk delete: {@code new Delete().from(Type.class).where(...).execute()}. */
public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
