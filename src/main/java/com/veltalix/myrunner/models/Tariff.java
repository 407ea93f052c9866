package com.veltalix.myrunner.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A tariff of a city, stored in table "tariff". A tariff id is unique within its city: saving it
 * again for the same city replaces the stored row.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "tariff")
@NoArgsConstructor
public class Tariff extends Model {

    /**
     * tariff_id and city_id form one unique group, so REPLACE fires only when both match; the same
     * tariff id in another city gets its own row.
     */
    @Column(name = "tariff_id", uniqueGroups = {"tariff_city"},
            onUniqueConflicts = {Column.ConflictAction.REPLACE})
    private String tariffId;

    @Column(name = "city_id", uniqueGroups = {"tariff_city"},
            onUniqueConflicts = {Column.ConflictAction.REPLACE})
    private String cityId;

    @Column(name = "tariff_name")
    private String tariffName = "";

    @Column(name = "description")
    private String description = "";

    @Column(name = "logo")
    private String logo = "";

    /** Car class of the tariff; "" when it has none. */
    @Column(name = "car_class_id")
    private String carClassId = "";

    /** Delivery (shop) tariff. */
    @Column(name = "is_for_shop")
    private boolean forShop;

    /** Worker position sent when looking for cars; null when the tariff has none. */
    @Column(name = "worker_position")
    private String workerPosition;

    /** Price of one unit, as a decimal number in text. */
    @Column(name = "price_unit")
    private String priceUnit = "0";

    /** Tariff group id (see TariffGroup). */
    @Column(name = "group_id")
    private String groupId = "";

    /** The tariff with this id (the first one stored), or null. */
    public static Tariff getTariffById(String tariffId) {
        // A null id gives null without touching the database.
        if (tariffId == null) {
            return null;
        }
        // The id is unique only per city and no city is filtered here, so several rows can match.
        return new Select().from(Tariff.class).where("tariff_id = ?", tariffId).executeSingle();
    }

    /** The tariffs of a city in stored order; an empty list for a null city. */
    public static List<Tariff> getTariffs(City city) {
        // No query is made for a missing city or city id.
        if (city == null || city.getCityId() == null) {
            return new ArrayList<>();
        }
        return new Select().from(Tariff.class).where("city_id = ?", city.getCityId()).execute();
    }

    /**
     * Clears the tariffs of every city, not just the current one.
     */
    public static void deleteAllTariffs() {
        new Delete().from(Tariff.class).execute();
    }
}
