/*
 * Persists shopping-cart rows in the ActiveAndroid "cart" table and offers static queries over
 * them, mostly filtered by tariff id. Callers save rows, then use a tariff's cart to check or
 * fetch its provider, add a cutlery line, total the prices or clear it. The provider helpers read
 * only the first row of that cart, so they rely on the cart holding one provider, which
 * isSameProvider lets callers check before adding. Additive reads the additive id string stored on
 * a row found here.
 */
package com.veltalix.myrunner.models.delivery;

import android.content.Context;

import androidx.annotation.Nullable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.base.IHasId;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Table(name = "cart")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString
public class CartItem extends Model implements IHasId {
    @Column(name = "product_id", unique = true)
    String productId;

    @Column(name = "section_id")
    String sectionId;

    @Column(name = "type_id")
    String typeId;

    @Nullable
    String productName;

    @Nullable
    String typeName;

    @Nullable
    List<String> imagesList;

    @Column(name = "additive_array")
    String additiveArray;

    @Column(name = "quantity")
    Integer quantity;

    @Column(name = "price")
    String price;

    @Column(name = "shop_provider", onDelete = Column.ForeignKeyAction.CASCADE)
    String providerId;

    @Column(name = "tariff_id")
    String tariffId;

    /**
     * The three fields without a column (productName, typeName, imagesList) are kept only in
     * memory, so rows loaded from the table leave them null.
     */
    public CartItem(String productId, String sectionId, String typeId, @Nullable String productName,
                    @Nullable String typeName, String additiveArray, Integer quantity, String price,
                    String providerId, String tariffId) {
        this.productId = productId;
        this.sectionId = sectionId;
        this.typeId = typeId;
        this.productName = productName;
        this.typeName = typeName;
        this.additiveArray = additiveArray;
        this.quantity = quantity;
        this.price = price;
        this.providerId = providerId;
        this.tariffId = tariffId;
    }

    @Override
    public String getHasId() {
        return productId;
    }

    /**
     * Filters on product id alone, so tariffId does not narrow the result; it returns null when no
     * row matches.
     */
    public static CartItem findCartElement(String productId, String tariffId) {
        return new Select().from(CartItem.class).where("product_id = ?", productId).executeSingle();
    }

    public static CartItem findCartElement(String productId, String tariffId, String sectionId) {
        return new Select().from(CartItem.class).where("product_id = ?", productId).where("section_id = ?", sectionId).executeSingle();
    }

    /**
     * True for an empty cart or when the first row's provider equals providerId; later rows are
     * not compared.
     */
    public static boolean isSameProvider(String providerId, String tariffId) {
        return (getCartList(tariffId).size() == 0 || getCartList(tariffId).get(0).getProviderId().equals(providerId));
    }

    /**
     * Both provider lookups index the first row, so an empty cart for the tariff throws.
     */
    public static Provider getProvider(String tariffId) {
        return Provider.getProvider(getCartList(tariffId).get(0).getProviderId());
    }

    public static ProviderAddress getProviderAddress(String tariffId) {
        return ProviderAddress.getProviderAddresses(getCartList(tariffId).get(0).providerId).get(0);
    }

    /**
     * Adds a cutlery line at most once per tariff, and only when the provider's cutlery flag is
     * "1". It saves a cart row with product id "cutlery", quantity 1 and the cutlery cost, plus a
     * Product row with the same id carrying the localized name and price.
     */
    public static void createCutlery(Context context, String tariffId) {
        List<CartItem> cartItemList = getCartList(tariffId);
        if (cartItemList.size() > 0) {
            Provider provider = Provider.getProvider(cartItemList.get(0).getProviderId());
            if (provider.getCutlery().equals("1") && CartItem.findCartElement("cutlery", tariffId) == null) {
                CartItem cutleryItem = new CartItem("cutlery", "", "0", null, null, "", 1, provider.getCutleryCost(), provider.getProviderId(), tariffId);
                cutleryItem.save();
                Product cutlery = new Product();
                cutlery.setProductId(cutleryItem.getProductId());
                cutlery.setProviderId(provider.getProviderId());
                cutlery.setName(context.getString(R.string.activities_DeliveryCartFragment_cutlery));
                cutlery.setPrice(provider.getCutleryCost());
                cutlery.save();
            }
        }
    }

    /**
     * Sums the stored price strings without multiplying by quantity; prices "120" and "45.5" give
     * 165.5.
     */
    public static double getSummaryCost(String tariffId) {
        double summary = 0;
        for (CartItem cartItem : getCartList(tariffId)) {
            summary += Double.parseDouble(cartItem.getPrice());
        }
        return summary;
    }

    public static List<CartItem> getCartList(String tariffId) {
        return new Select().from(CartItem.class).where("tariff_id = ?", tariffId).execute();
    }

    /**
     * Unlike the overload above, returns rows across all tariffs, and clear likewise deletes every
     * tariff's rows.
     */
    public static List<CartItem> getCartList() {
        return new Select().from(CartItem.class).execute();
    }

    public static void clearFromTariff(String tariffId) {
        new Delete().from(CartItem.class).where("tariff_id = ?", tariffId).execute();
    }

    public static void clear() {
        new Delete().from(CartItem.class).execute();
    }
}
