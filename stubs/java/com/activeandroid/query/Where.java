// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid.query;

import java.util.ArrayList;
import java.util.List;

/** Where clauses joined with AND, and their arguments bound as strings in order. */
final class Where {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    void add(String clause, Object[] values) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(clause).append(')');
        addArgs(args, values);
    }

    /** The combined clause, or null when there is none. */
    String sql() {
        return sql.length() == 0 ? null : sql.toString();
    }

    List<String> args() {
        return args;
    }

    /** Booleans become "1"/"0"; everything else its toString. Null is refused (write IS NULL). */
    static void addArgs(List<String> into, Object[] values) {
        if (values == null) {
            return;
        }
        for (Object value : values) {
            if (value == null) {
                throw new IllegalArgumentException("Null query argument; write IS NULL in the clause instead");
            }
            into.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
        }
    }
}
