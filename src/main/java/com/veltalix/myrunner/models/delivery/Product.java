/*
 * Stores catalogue products as rows of the ActiveAndroid table product and offers static lookups
 * and cleanup over them. Gson fills the serialized fields from JSON, with id mapped to product_id.
 * Transient fields such as imagesJson, sectionId and providerId are skipped by Gson but still
 * saved as columns, so their values must come from code. getProductImages turns the stored JSON
 * array string back into a list, and clearProducts removes each product's additives and types
 * before the product row itself.
 */
package com.veltalix.myrunner.models.delivery;

import androidx.annotation.Nullable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.veltalix.myrunner.models.base.IHasId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, constructors and equals/hashCode; callSuper = true makes equality
 * depend on Model's equals as well as on these fields.
 */
@Table(name = "product")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Product extends Model implements IHasId, Serializable {

    @Column(name = "product_id")
    @SerializedName("id")
    String productId;

    @Column(name = "name")
    String name;

    @Column(name = "description")
    String description;

    @Column(name = "badge_id")
    @SerializedName("badge_id")
    @Nullable
    String badgeId;

    @Column(name = "badge")
    @SerializedName("badge")
    String badge;

    /**
     * Holds a JSON array of image strings, which getProductImages parses.
     */
    @Column(name = "images_json")
    transient String imagesJson;

    @Column(name = "type_name")
    @SerializedName("type_name")
    String typeName;

    @Column(name = "type_cost")
    @SerializedName("type_cost")
    String typeCost;

    @Column(name = "type_description")
    @SerializedName("type_description")
    String typeDescription;

    /**
     * Neither a column nor read by Gson, so this and additiveList stay null until set in code.
     */
    @Nullable
    transient List<Type> typesList;

    @Nullable
    transient List<Additive> additiveList;

    @Column(name = "options")
    @Nullable
    String options;

    @Column(name = "price")
    @Nullable
    String price;

    @Column(name = "section_id", onDelete = Column.ForeignKeyAction.CASCADE)
    transient String sectionId;

    @Column(name = "provider_id", onDelete = Column.ForeignKeyAction.CASCADE)
    transient String providerId;

    public static final String BADGE_NEW = "new";
    public static final String BADGE_HALAL = "halal";
    public static final String BADGE_VEGETARIAN = "vegetarian";
    public static final String BADGE_SPICY = "spicy";
    public static final String BADGE_POPULAR = "popular";

    public static Product getProduct(String productId, String sectionId) {
        From query = new Select().from(Product.class).where("product_id = ?", productId);
        // A null or empty sectionId matches the product in any section; otherwise a section_id
        // condition is added to the query.
        if (sectionId != null && !sectionId.isEmpty()) {
            query.where("section_id = ?", sectionId);
        }
        // executeSingle yields the first matching row, or null when none matches.
        return query.executeSingle();
    }

    public static List<String> getProductImages(String productId) {
        List<String> images = new ArrayList<>();
        Product product = new Select().from(Product.class).where("product_id = ?", productId).executeSingle();
        try {
            JSONArray productImages = new JSONArray(product.getImagesJson());
            for (int i = 0; i < productImages.length(); i++) {
                images.add(productImages.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return images;
    }

    public static void clearProducts() {
        List<Product> products = new Select().from(Product.class).execute();
        for (Product product : products) {
            // Additive and type rows keyed by this product id are removed before the product row
            // itself.
            Additive.deleteProductAdditives(product.getProductId());
            Type.deleteProductTypes(product.getProductId());
            product.delete();
        }
    }

    @Override
    public String getHasId() {
        // Returns the server product id, not ActiveAndroid's numeric row id from getId().
        return getProductId();
    }
}
