// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/** Table name, columns and CREATE statement of one Model class, read from its annotations. */
final class TableInfo {
    static final String ID = "Id";

    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();

    enum Kind {
        TEXT("TEXT"), INT("INTEGER"), LONG("INTEGER"), BOOL("INTEGER"), DOUBLE("REAL"), FLOAT("REAL");

        final String sql;

        Kind(String sql) {
            this.sql = sql;
        }
    }

    static final class Col {
        final Field field;
        final String name;
        final Kind kind;
        final boolean primitive;

        Col(Field field, String name, Kind kind) {
            this.field = field;
            this.name = name;
            this.kind = kind;
            this.primitive = field.getType().isPrimitive();
        }
    }

    final Class<? extends Model> type;
    final String name;
    final List<Col> columns;
    final String createSql;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        this.name = tableName(type);
        checkName(name);

        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Col> cols = new ArrayList<>();
        List<Column> annotations = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                Column a = f.getAnnotation(Column.class);
                if (a == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                String colName = a.name().isEmpty() ? f.getName() : a.name();
                checkName(colName);
                if (colName.equalsIgnoreCase(ID)) {
                    throw new IllegalArgumentException(type.getName() + ": column name " + colName
                            + " is reserved for the row id");
                }
                for (Col existing : cols) {
                    if (existing.name.equalsIgnoreCase(colName)) {
                        throw new IllegalArgumentException(type.getName() + ": duplicate column " + colName);
                    }
                }
                f.setAccessible(true);
                cols.add(new Col(f, colName, kindOf(f)));
                annotations.add(a);
            }
        }
        this.columns = Collections.unmodifiableList(cols);
        this.createSql = buildCreateSql(name, cols, annotations);
    }

    static TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    /** The @Table name, or the simple class name when the annotation is missing. */
    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static void checkName(String name) {
        if (!NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid SQL name: " + name);
        }
    }

    private static Kind kindOf(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return Kind.TEXT;
        if (t == int.class || t == Integer.class) return Kind.INT;
        if (t == long.class || t == Long.class) return Kind.LONG;
        if (t == boolean.class || t == Boolean.class) return Kind.BOOL;
        if (t == double.class || t == Double.class) return Kind.DOUBLE;
        if (t == float.class || t == Float.class) return Kind.FLOAT;
        // Only String, int, long, boolean, double and float fields and their boxed forms are
        // accepted here, and any other field type throws. ActiveAndroid also stores further types,
        // such as enums, byte arrays and fields that reference other Model classes.
        throw new IllegalArgumentException("Unsupported @Column type " + t.getName() + " of "
                + f.getDeclaringClass().getName() + "." + f.getName());
    }

    /**
     * No REFERENCES clause is ever written, so onDelete has no effect. ActiveAndroid adds a
     * foreign key with ON DELETE for columns that hold another Model.
     */
    private static String buildCreateSql(String table, List<Col> cols, List<Column> annotations) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        Map<String, List<String>> groups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> groupActions = new HashMap<>();
        for (int i = 0; i < cols.size(); i++) {
            Col col = cols.get(i);
            Column a = annotations.get(i);
            sb.append(", ").append(col.name).append(' ').append(col.kind.sql);
            if (a.unique()) {
                sb.append(" UNIQUE ON CONFLICT ").append(a.onUniqueConflict().name());
            }
            String[] names = a.uniqueGroups();
            Column.ConflictAction[] actions = a.onUniqueConflicts();
            for (int g = 0; g < names.length; g++) {
                List<String> members = groups.get(names[g]);
                if (members == null) {
                    members = new ArrayList<>();
                    groups.put(names[g], members);
                }
                members.add(col.name);
                if (g < actions.length && !groupActions.containsKey(names[g])) {
                    groupActions.put(names[g], actions[g]);
                }
            }
        }
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            Column.ConflictAction action = groupActions.get(group.getKey());
            sb.append(", UNIQUE (");
            List<String> members = group.getValue();
            for (int i = 0; i < members.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(members.get(i));
            }
            sb.append(") ON CONFLICT ")
                    .append((action != null ? action : Column.ConflictAction.FAIL).name());
        }
        return sb.append(')').toString();
    }

    Model newInstance() {
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-arg constructor to be loaded", e);
        }
    }

    ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Col col : columns) {
                Object v = col.field.get(model);
                if (v == null) {
                    values.putNull(col.name);
                    continue;
                }
                switch (col.kind) {
                    case TEXT: values.put(col.name, (String) v); break;
                    case INT: values.put(col.name, (Integer) v); break;
                    case LONG: values.put(col.name, (Long) v); break;
                    case BOOL: values.put(col.name, ((Boolean) v) ? 1 : 0); break;
                    case DOUBLE: values.put(col.name, (Double) v); break;
                    case FLOAT: values.put(col.name, (Float) v); break;
                    default: throw new AssertionError(col.kind);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Index of each column in the cursor, -1 when absent. */
    int[] indexes(Cursor cursor) {
        int[] idx = new int[columns.size()];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = cursor.getColumnIndex(columns.get(i).name);
        }
        return idx;
    }

    /** Copies the current cursor row into the model's column fields. */
    void read(Model model, Cursor cursor, int[] idx) {
        try {
            for (int i = 0; i < idx.length; i++) {
                int at = idx[i];
                if (at < 0) {
                    continue;
                }
                Col col = columns.get(i);
                Object v;
                if (cursor.isNull(at)) {
                    v = col.primitive ? zero(col.kind) : null;
                } else {
                    switch (col.kind) {
                        case TEXT: v = cursor.getString(at); break;
                        case INT: v = cursor.getInt(at); break;
                        case LONG: v = cursor.getLong(at); break;
                        case BOOL: v = cursor.getInt(at) != 0; break;
                        case DOUBLE: v = cursor.getDouble(at); break;
                        case FLOAT: v = cursor.getFloat(at); break;
                        default: throw new AssertionError(col.kind);
                    }
                }
                col.field.set(model, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object zero(Kind kind) {
        switch (kind) {
            case INT: return 0;
            case LONG: return 0L;
            case BOOL: return false;
            case DOUBLE: return 0d;
            case FLOAT: return 0f;
            default: return null;
        }
    }
}
