package com.veltalix.myrunner.utils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.veltalix.myrunner.models.delivery.CartItem;

import java.util.List;

/**
 * Batch writes to the local database.
 */
public final class DataBaseHelper {

    private DataBaseHelper() {
    }

    /** Saves every model of the list, in list order, in one transaction. */
    public static void executeTransactionFromList(List<? extends Model> models) {
        // A null or empty list opens no transaction.
        if (models == null || models.isEmpty()) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            for (Model model : models) {
                model.save();
            }
            // This is reached only if every save returned. If one throws, endTransaction rolls
            // back all the saves and the exception propagates.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Stores a cart row, replacing the row of the same product if there is one (the product id is
     * unique in the cart table).
     */
    public static void insertCartItem(Class<? extends Model> table, CartItem item) {
        ActiveAndroid.beginTransaction();
        try {
            // Only a new row (no id yet) replaces an existing one; a row already saved is updated
            // in place. Without a product id, nothing is deleted.
            if (item.getId() == null && item.getProductId() != null) {
                new Delete().from(table).where("product_id = ?", item.getProductId()).execute();
            }
            // The delete and the save share one transaction, so a failed save keeps the old row.
            item.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
