// A small working stand-in for ActiveAndroid, written for this project because no registry serves
// that library.
package com.activeandroid;

/**
 * Base class of stored entities. Its only field is transient, so Gson and Java serialization skip
 * it, and the no-arg constructor needs no open database.
 *
 * Two models are equal when they map to the same table and have the same non-null id; otherwise
 * only an instance equals itself.
 */
public abstract class Model {
    /** Row id, null until the row is inserted. Set by Store. */
    transient Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row when there is no id yet (and sets the id), otherwise updates the row with
     * this id. Returns the id, or -1 when the insert failed (for example a FAIL unique conflict);
     * the id then stays null.
     */
    public Long save() {
        return Store.save(this);
    }

    /** Deletes the row with this id; does nothing when the model was never saved. */
    public void delete() {
        Store.delete(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (mId == null || !(obj instanceof Model)) {
            return false;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId)
                && TableInfo.tableName(getClass()).equals(TableInfo.tableName(other.getClass()));
    }

    @Override
    public int hashCode() {
        if (mId == null) {
            return System.identityHashCode(this);
        }
        return 31 * mId.hashCode() + TableInfo.tableName(getClass()).hashCode();
    }
}
