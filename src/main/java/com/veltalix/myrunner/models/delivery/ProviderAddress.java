/*
 * Stores a provider's addresses as rows of the shop_address table through ActiveAndroid, with most
 * fields filled from JSON by Gson and the provider id attached separately because it is transient.
 * Static helpers query and delete rows by provider id and address id, and transformAddress copies
 * one row into the app's general Address. getNearestAddress ranks a provider's stored rows by
 * DistanceGPS distance to a given point, and getWorkingHours splits the stored period at its first
 * hyphen into start and end strings. The lookups that take a provider id only find rows that were
 * saved after that id was set.
 */
package com.veltalix.myrunner.models.delivery;

import androidx.core.util.Pair;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.utils.DistanceGPS;

import java.io.Serializable;
import java.util.List;

@Table(name = "shop_address")
public class ProviderAddress extends Model implements Serializable {
    /**
     * Marked transient, so Gson skips it when parsing JSON; its value comes from setProviderId or
     * the constructor, and the provider_id queries below only match rows saved with it set.
     */
    @Column(name = "provider_id", onDelete = Column.ForeignKeyAction.CASCADE)
    transient String providerId = "";
    /**
     * Read from the JSON key id; the column is unique with REPLACE on conflict, so saving a row
     * whose address_id is already stored replaces that row, whatever provider id either one
     * carries.
     */
    @SerializedName("id")
    @Column(name = "address_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
     String addressId;
    @Column(name = "label")
     String label = "";
    @Column(name = "city")
     String city = "";
    @Column(name = "street")
     String street = "";
    @Column(name = "house")
     String house = "";
    @Column(name = "housing")
     String housing = "";
    @Column(name = "porch")
     String porch = "";
    @Column(name = "apt")
     String apt = "";
    /**
     * Holds a start and an end joined by a hyphen, which getWorkingHours splits; unlike most
     * string fields here it defaults to null rather than empty.
     */
    @Column(name = "period")
     String period;
    /**
     * Kept as a string; getNearestAddress parses it with Double.parseDouble, so the empty default
     * makes that call throw NumberFormatException.
     */
    @Column(name = "lat")
     String lat = "";
    @Column(name = "lon")
     String lon = "";
    /**
     * Read from the JSON key is_working_now.
     */
    @SerializedName("is_working_now")
    @Column(name = "is_working_now")
     boolean isWorkingNow;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setApt(String apt) {
        this.apt = apt;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setHousing(String housing) {
        this.housing = housing;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPorch(String porch) {
        this.porch = porch;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setWorkingNow(boolean workingNow) {
        isWorkingNow = workingNow;
    }

    @Override
    public String toString() {
        return "ProviderAddress(providerId=" + this.getProviderId() + ", addressId=" + this.getAddressId() + ", label=" + this.getLabel() + ", city=" + this.getCity() + ", street=" + this.getStreet() + ", house=" + this.getHouse() + ", housing=" + this.getHousing() + ", porch=" + this.getPorch() + ", apt=" + this.getApt() + ", period=" + this.getPeriod() + ", lat=" + this.getLat() + ", lon=" + this.getLon() + ", isWorkingNow=" + this.isWorkingNow() + ")";
    }

    public ProviderAddress(String providerId, String addressId, String label, String city, String street, String house, String housing, String porch, String apt, String period, String lat, String lon, boolean isWorkingNow) {
        this.providerId = providerId;
        this.addressId = addressId;
        this.label = label;
        this.city = city;
        this.street = street;
        this.house = house;
        this.housing = housing;
        this.porch = porch;
        this.apt = apt;
        this.period = period;
        this.lat = lat;
        this.lon = lon;
        this.isWorkingNow = isWorkingNow;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProviderAddress;
    }

    /**
     * Two addresses are equal only if Model's own equals passes and every field but providerId
     * matches, with a null field equal only to null; the canEqual call on the other object keeps
     * the test symmetric when a subclass overrides canEqual.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProviderAddress)) return false;
        final ProviderAddress other = (ProviderAddress) o;
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        final Object this$addressId = this.getAddressId();
        final Object other$addressId = other.getAddressId();
        if (this$addressId == null ? other$addressId != null : !this$addressId.equals(other$addressId))
            return false;
        final Object this$label = this.getLabel();
        final Object other$label = other.getLabel();
        if (this$label == null ? other$label != null : !this$label.equals(other$label)) return false;
        final Object this$city = this.getCity();
        final Object other$city = other.getCity();
        if (this$city == null ? other$city != null : !this$city.equals(other$city)) return false;
        final Object this$street = this.getStreet();
        final Object other$street = other.getStreet();
        if (this$street == null ? other$street != null : !this$street.equals(other$street))
            return false;
        final Object this$house = this.getHouse();
        final Object other$house = other.getHouse();
        if (this$house == null ? other$house != null : !this$house.equals(other$house)) return false;
        final Object this$housing = this.getHousing();
        final Object other$housing = other.getHousing();
        if (this$housing == null ? other$housing != null : !this$housing.equals(other$housing))
            return false;
        final Object this$porch = this.getPorch();
        final Object other$porch = other.getPorch();
        if (this$porch == null ? other$porch != null : !this$porch.equals(other$porch))
            return false;
        final Object this$apt = this.getApt();
        final Object other$apt = other.getApt();
        if (this$apt == null ? other$apt != null : !this$apt.equals(other$apt)) return false;
        final Object this$period = this.getPeriod();
        final Object other$period = other.getPeriod();
        if (this$period == null ? other$period != null : !this$period.equals(other$period))
            return false;
        final Object this$lat = this.getLat();
        final Object other$lat = other.getLat();
        if (this$lat == null ? other$lat != null : !this$lat.equals(other$lat)) return false;
        final Object this$lon = this.getLon();
        final Object other$lon = other.getLon();
        if (this$lon == null ? other$lon != null : !this$lon.equals(other$lon)) return false;
        if (this.isWorkingNow() != other.isWorkingNow()) return false;
        return true;
    }

    /**
     * Mixes the same fields as equals, starting from Model's hash, so equal objects hash alike;
     * each step multiplies by 59 and adds the field's hash, or 43 for null. For example, from a
     * start of 1 with a null addressId the first step gives 1 * 59 + 43 = 102, and the boolean
     * adds 79 for true or 97 for false.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $addressId = this.getAddressId();
        result = result * PRIME + ($addressId == null ? 43 : $addressId.hashCode());
        final Object $label = this.getLabel();
        result = result * PRIME + ($label == null ? 43 : $label.hashCode());
        final Object $city = this.getCity();
        result = result * PRIME + ($city == null ? 43 : $city.hashCode());
        final Object $street = this.getStreet();
        result = result * PRIME + ($street == null ? 43 : $street.hashCode());
        final Object $house = this.getHouse();
        result = result * PRIME + ($house == null ? 43 : $house.hashCode());
        final Object $housing = this.getHousing();
        result = result * PRIME + ($housing == null ? 43 : $housing.hashCode());
        final Object $porch = this.getPorch();
        result = result * PRIME + ($porch == null ? 43 : $porch.hashCode());
        final Object $apt = this.getApt();
        result = result * PRIME + ($apt == null ? 43 : $apt.hashCode());
        final Object $period = this.getPeriod();
        result = result * PRIME + ($period == null ? 43 : $period.hashCode());
        final Object $lat = this.getLat();
        result = result * PRIME + ($lat == null ? 43 : $lat.hashCode());
        final Object $lon = this.getLon();
        result = result * PRIME + ($lon == null ? 43 : $lon.hashCode());
        result = result * PRIME + (this.isWorkingNow() ? 79 : 97);
        return result;
    }

    /**
     * Used when ActiveAndroid or Gson create an instance without arguments, which leaves the field
     * defaults above in place.
     */
    public ProviderAddress() {
    }

    public String getProviderId() {
        return this.providerId;
    }

    public String getAddressId() {
        return this.addressId;
    }

    public String getLabel() {
        return this.label;
    }

    public String getCity() {
        return this.city;
    }

    public String getStreet() {
        return this.street;
    }

    public String getHouse() {
        return this.house;
    }

    public String getHousing() {
        return this.housing;
    }

    public String getPorch() {
        return this.porch;
    }

    public String getApt() {
        return this.apt;
    }

    public String getPeriod() {
        return this.period;
    }

    public String getLat() {
        return this.lat;
    }

    public String getLon() {
        return this.lon;
    }

    public boolean isWorkingNow() {
        return this.isWorkingNow;
    }

    /**
     * Copies the nine location and label fields into a new Address; period, isWorkingNow and both
     * ids are not carried over.
     */
    public static Address transformAddress(ProviderAddress providerAddress) {
        Address address = new Address();
        address.setCity(providerAddress.getCity());
        address.setStreet(providerAddress.getStreet());
        address.setHouse(providerAddress.getHouse());
        address.setHousing(providerAddress.getHousing());
        address.setPorch(providerAddress.getPorch());
        address.setLat(providerAddress.getLat());
        address.setLon(providerAddress.getLon());
        address.setLabel(providerAddress.getLabel());
        address.setApt(providerAddress.getApt());
        return address;
    }

    /**
     * Returns all rows stored under this provider id; partnerId is the value matched against the
     * provider_id column.
     */
    public static List<ProviderAddress> getProviderAddresses(String partnerId) {
        return new Select().from(ProviderAddress.class)
                .where("provider_id = ?", partnerId)
                .execute();
    }

    /**
     * Matches provider and address id together and returns at most one row.
     */
    public static ProviderAddress getProviderAddress(String partnerId, String addressId) {
        return new Select().from(ProviderAddress.class)
                .where("provider_id = ?", partnerId)
                .where("address_id = ?", addressId)
                .executeSingle();
    }

    /**
     * Matches on address id alone, which the unique column limits to at most one row, from any
     * provider.
     */
    public static ProviderAddress getAddress(String id) {
        return new Select().from(ProviderAddress.class)
                .where("address_id = ?", id)
                .executeSingle();
    }

    /**
     * Takes the first stored row as the current best and walks the rest, switching only when a row
     * is strictly closer to the given address, so ties keep the earlier row. The provider must
     * have at least one stored row, since get(0) runs before any size check, and each lat and lon
     * involved must parse as a double.
     */
    public static ProviderAddress getNearestAddress(String partnerId, Address address) {
        List<ProviderAddress> providerAddresses = getProviderAddresses(partnerId);
        ProviderAddress nearestProviderAddress = providerAddresses.get(0);

        if (providerAddresses.size() > 1)
            for (int i = 1; i < providerAddresses.size(); i++) {
                ProviderAddress providerAddress = providerAddresses.get(i);
                // The best row's distance is recomputed from its coordinates on each comparison;
                // with distances 5, 3 and 3 in list order the second row wins.
                if (DistanceGPS.getDistance(
                        Double.parseDouble(providerAddress.lat),
                        Double.parseDouble(providerAddress.lon),
                        Double.parseDouble(address.getLat()),
                        Double.parseDouble(address.getLon())
                )
                        <
                        DistanceGPS.getDistance(
                                Double.parseDouble(nearestProviderAddress.lat),
                                Double.parseDouble(nearestProviderAddress.lon),
                                Double.parseDouble(address.getLat()),
                                Double.parseDouble(address.getLon())
                        )) {
                    nearestProviderAddress = providerAddress;
                }
            }

        return nearestProviderAddress;
    }

    /**
     * Loads the row and splits its period at the first hyphen, so 09:00-18:00 gives 09:00 and
     * 18:00. The row must exist and its period must contain a hyphen, since indexOf returns -1
     * otherwise and substring(0, -1) throws.
     */
    public static Pair<String, String> getWorkingHours(String partnerId, String addressId) {
        ProviderAddress address = getProviderAddress(partnerId, addressId);
        String start = address.getPeriod().substring(0, address.getPeriod().indexOf("-"));
        String end = address.getPeriod().substring(address.getPeriod().indexOf("-") + 1);

        return new Pair<>(start, end);
    }

    /**
     * Same split on an address already loaded; with several hyphens only the first divides, so
     * 10-12-14 gives 10 and 12-14.
     */
    public static Pair<String, String> getWorkingHours(ProviderAddress address) {
        String start = address.getPeriod().substring(0, address.getPeriod().indexOf("-"));
        String end = address.getPeriod().substring(address.getPeriod().indexOf("-") + 1);

        return new Pair<>(start, end);
    }

    /**
     * Removes only this provider's rows.
     */
    public static void deleteProviderAddresses(String partnerId) {
        new Delete()
                .from(ProviderAddress.class)
                .where("provider_id = ?", partnerId)
                .execute();
    }

    /**
     * Empties the whole table for every provider.
     */
    public static void clear() {
        new Delete().from(ProviderAddress.class).execute();
    }
}
