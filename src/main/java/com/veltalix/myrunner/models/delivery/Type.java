/*
 * Stores the types of a product, each with name, cost and description, in the product_type table
 * through ActiveAndroid, with Lombok generating accessors, constructors, equals and hashCode.
 * type_id and product_id share the unique group type, so uniqueness is on the pair: one type id
 * can exist under several products, and saving a pair already stored replaces that row. Lookups go
 * by the pair or by type id alone, and deleteProductTypes removes every type of one product.
 */
package com.veltalix.myrunner.models.delivery;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Table(name = "product_type")
@Getter
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class Type extends Model {
    @SerializedName("id")
    @Column(name = "type_id", onUniqueConflicts = Column.ConflictAction.REPLACE, uniqueGroups = "type")
    String typeId;
    @Column(name = "name")
    String name;
    @Column(name = "cost")
    String cost;
    @Column(name = "description")
    String description;
    /**
     * Transient, so Gson does not fill it from JSON; it must be set before saving for the product
     * lookups and deletes below to match.
     */
    @Column(name = "product_id",
            onDelete = Column.ForeignKeyAction.CASCADE,
            onUniqueConflicts = Column.ConflictAction.REPLACE,
            uniqueGroups = {"type"})
    transient String productId;

    public static Type findProductType(String productId, String typeId) {
        return new Select().from(Type.class)
                .where("product_id = ?", productId)
                .where("type_id = ?", typeId)
                .executeSingle();
    }

    /**
     * A type id can repeat across products, so this returns a single one of the matching rows.
     */
    public static Type findType(String typeId) {
        return new Select().from(Type.class)
                .where("type_id = ?", typeId)
                .executeSingle();
    }

    public static void deleteProductTypes(String productId) {
        new Delete().from(Type.class)
                .where("product_id = ?", productId)
                .execute();
    }
}
