// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a query: {@code new Select().from(Type.class)...}. Selects all columns. */
public final class Select {
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
