package com.veltalix.myrunner.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A city served by the tenant, stored in table "city". Saving a city with a known id replaces
 * the stored row.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "city")
@NoArgsConstructor
@AllArgsConstructor
public class City extends Model {

    /**
     * Unique with REPLACE, so saving a city whose id is already stored overwrites that row.
     */
    @Column(name = "city_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String cityId;

    @Column(name = "city_name")
    private String cityName = "";

    /** Currency code, e.g. "RUB". */
    @Column(name = "currency")
    private String currency = "";

    /** Centre of the city. */
    @Column(name = "lat")
    private double lat;

    @Column(name = "lon")
    private double lon;

    /** Dispatcher phone; "" when there is none. */
    @Column(name = "phone")
    private String phone = "";

    /** The city's polygon as JSON text, as the server sends it: "[[lat,lon],[lat,lon],...]". */
    @Column(name = "polygon")
    private String polygon = "";

    /** The city with this id, or null. */
    public static City getCity(String cityId) {
        // A null id returns null without a query.
        if (cityId == null) {
            return null;
        }
        // executeSingle gives the first matching row, or null.
        return new Select().from(City.class).where("city_id = ?", cityId).executeSingle();
    }

    public static List<City> getCityList() {
        return new Select().from(City.class).execute();
    }

    /** The first stored city, or null when there is none. */
    public static City getFirstCity() {
        // No ordering is given, so "first" is whatever row the query returns first.
        return new Select().from(City.class).executeSingle();
    }
}
