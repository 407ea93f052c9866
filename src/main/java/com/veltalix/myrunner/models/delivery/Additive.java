/*
 * Stores product add-ons in the ActiveAndroid "product_additive" table, each tied to a product id,
 * and answers per-product queries over them. Every lookup goes through findProductAdditives. The
 * cost and checked-name helpers match that list against additive ids, either passed in by the
 * caller or taken from the id string stored on the product's cart row.
 */
package com.veltalix.myrunner.models.delivery;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.veltalix.myrunner.utils.CollectionHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Table(name = "product_additive")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString
public class Additive extends Model {
    /**
     * The column is unique with REPLACE, so saving an additive whose id already exists overwrites
     * that row instead of adding a second one.
     */
    @Column(name = "additive_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    String additiveId;

    @Column(name = "name")
    String name;

    @Column(name = "cost")
    String cost;

    /**
     * Marked transient so Gson leaves it out, which means it is set in code rather than read from
     * JSON; the cascade ties the row to its product.
     */
    @Column(name = "product_id", onDelete = Column.ForeignKeyAction.CASCADE)
    transient String productId;

    public static List<Additive> findProductAdditives(String productId) {
        return new Select().from(Additive.class).where("product_id = ?", productId).execute();
    }

    /**
     * Adds the cost of each stored additive whose id is in additivesIds, and ignores ids not
     * stored for the product; for example, costs "10" and "2.5", both selected, give 12.5. A cost
     * that is not numeric makes parseDouble throw.
     */
    public static Double getAdditiveCost(String productId, List<String> additivesIds){
        double summary = 0.0;
        List<Additive> additives = findProductAdditives(productId);
        for (Additive additive : additives) {
            if (additivesIds.contains(additive.getAdditiveId()))
                summary += Double.parseDouble(additive.cost);
        }
        return summary;
    }

    public static List<String> findAdditiveNames(String productId) {
        List<Additive> additives = findProductAdditives(productId);
        List<String> additiveNames = new ArrayList<>();
        for (Additive additive : additives) {
            additiveNames.add(additive.getName());
        }
        return additiveNames;
    }

    public static List<String> findCheckedProductAdditiveNames(String productId, String tariffId) {
        List<String> additiveNames = new ArrayList<>();
        List<Additive> additives = findProductAdditives(productId);
        for (Additive additive : additives) {
            // The product's cart row is fetched again on each iteration, and there must be one
            // whenever the product has additives.
            List<String> additiveList = CollectionHelper.convertStringToList(CartItem.findCartElement(productId, tariffId).getAdditiveArray());
            if (additiveList.contains(additive.getAdditiveId())) {
                additiveNames.add(additive.getName());
            }
        }
        return additiveNames;
    }

    public static void deleteProductAdditives(String productId){
        new Delete().from(Additive.class).where("product_id = ?", productId).execute();
    }
}
