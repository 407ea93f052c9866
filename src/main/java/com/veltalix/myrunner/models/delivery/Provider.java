/*
 * Persists delivery providers in the ActiveAndroid table shop_provider and offers static queries
 * over it. Gson maps JSON fields into the columns, with id becoming provider_id. Availability
 * comes from a subquery on shop_address rows. Bulk deletion removes each provider's addresses
 * through ProviderAddress before deleting the provider.
 */
package com.veltalix.myrunner.models.delivery;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.veltalix.myrunner.models.base.IHasId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Table(name = "shop_provider")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Provider extends Model implements IHasId, Serializable {
    /**
     * Unique with REPLACE: saving a provider whose id already exists replaces the old row instead
     * of failing, so saving fetched data again refreshes it.
     */
    @Column(name = "provider_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    String providerId;

    @Column(name = "logo")
    String logo;

    @Column(name = "name")
    String name;

    @Column(name = "description")
    String description;

    @Column(name = "average_cooking_time")
    @SerializedName("average_cooking_time")
    String averageCookingTime;

    @Column(name = "average_delivery_time")
    @SerializedName("average_delivery_time")
    String averageDeliveryTime;

    @Column(name = "delivery_type")
    @SerializedName("delivery_type")
    String deliveryType;

    @Column(name = "cutlery_cost")
    @SerializedName("cutlery_cost")
    String cutleryCost;

    /**
     * The JSON key add_cutlery is stored in the field named cutlery.
     */
    @Column(name = "add_cutlery")
    @SerializedName("add_cutlery")
    String cutlery;

    /**
     * Boxed Double, so it stays null when the JSON omits the value.
     */
    @Column(name = "min_order_sum")
    @SerializedName("min_order_sum")
    Double minOrderSum;

    /**
     * Transient and not a column, so addresses are neither stored in this row nor read by Gson.
     */
    transient ArrayList<ProviderAddress> address;


    public static List<Provider> getAvailableProviders() {
        // A provider is available while one of its addresses (shop_address) is working now.
        return new Select().from(Provider.class).where("provider_id IN (SELECT provider_id FROM shop_address WHERE is_working_now = 1)").execute();
    }

    public static List<Provider> getAllProviders() {
        return new Select().from(Provider.class).execute();
    }

    public static Provider getProvider(String providerId) {
        // Returns null when no provider has this id.
        return new Select().from(Provider.class).where("provider_id = ?", providerId).executeSingle();
    }

    public static void deleteAllProviders() {
        List<Provider> providers = Provider.getAllProviders();
        for (Provider provider : providers) {
            // Addresses go first, so none remain that refer to a removed provider_id.
            ProviderAddress.deleteProviderAddresses(provider.getProviderId());
            provider.delete();
        }
    }

    @Override
    public String getHasId() {
        // Exposes the server provider id rather than ActiveAndroid's row id.
        return getProviderId();
    }
}
