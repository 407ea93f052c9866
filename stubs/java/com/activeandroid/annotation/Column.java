// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is stored as a column, transient fields included. Supported field types:
 * String (TEXT), int/Integer, long/Long, boolean/Boolean (INTEGER), double/Double, float/Float (REAL).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** SQLite conflict resolution for UNIQUE constraints. */
    enum ConflictAction { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }

    /** Accepted for source compatibility; no foreign keys are created, so it has no effect. */
    enum ForeignKeyAction { SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION }

    /** Column name; empty means the field name. */
    String name() default "";

    /** Adds a UNIQUE constraint on this column alone. */
    boolean unique() default false;

    /** Conflict action of the single-column UNIQUE constraint. */
    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /** Names of multi-column UNIQUE groups this column belongs to. */
    String[] uniqueGroups() default {};

    /** Conflict action of each group, paired by index with uniqueGroups; missing ones mean FAIL. */
    ConflictAction[] onUniqueConflicts() default {};

    /**
     * Ignored here; ActiveAndroid applies it to foreign-key columns.
     */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
