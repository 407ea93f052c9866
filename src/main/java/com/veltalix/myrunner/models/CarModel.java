/*
 * ActiveAndroid model stored in the "cars" table, with static helpers that read, update or delete
 * rows by tariff_id and the checked flag. A null tariffId makes each tariff-based helper do
 * nothing: the updates return at once, and the selects return an empty list.
 */
package com.veltalix.myrunner.models;

import android.os.Parcel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@Table(name = "cars")
@EqualsAndHashCode(callSuper = true)
public class CarModel extends Model {

    @Column(name = "brand")
    private String brand;

    @Column(name = "model")
    private String model;

    @Column(name = "brand_id")
    private String brandId;

    @Column(name = "model_id")
    private String modelId;

    @Column(name = "checked")
    private boolean checked;

    @Column(name = "tariff_id")
    private String tariffId;

    /**
     * Leaves every column at its default: null strings and checked false.
     */
    public CarModel() {
        super();
    }

    /**
     * The checked flag is not a parameter, so new rows start unchecked.
     */
    public CarModel(String brand,
                    String model,
                    String brandId,
                    String modelId,
                    String tariffId) {
        super();
        this.brand = brand;
        this.model = model;
        this.brandId = brandId;
        this.modelId = modelId;
        this.tariffId = tariffId;
    }

    /**
     * Reads a Parcel in a fixed order: four strings, then one byte, where any nonzero value means
     * checked; tariffId is not read and stays null.
     */
    protected CarModel(Parcel in) {
        brand = in.readString();
        model = in.readString();
        brandId = in.readString();
        modelId = in.readString();
        checked = in.readByte() != 0;
    }

    /**
     * Sets checked to false through an Update filtered by the checked flag and the given
     * tariff_id.
     */
    public static void updateAllCarModelsChecked(final String tariffId) {
        if (tariffId == null) {
            return;
        }

        new Update(CarModel.class)
                .set("checked = ?", false)
                .where("checked = ?", true)
                .where("tariff_id = ?", tariffId)
                .execute();
    }

    /**
     * Same as the method above, but the filter uses tariff_id != ?, so rows of the given tariff
     * keep their checked state.
     */
    public static void resetAllCarModelsCheckedExceptFor(final String tariffId) {
        if (tariffId == null) {
            return;
        }

        new Update(CarModel.class)
                .set("checked = ?", false)
                .where("checked = ?", true)
                .where("tariff_id != ?", tariffId)
                .execute();
    }

    public static List<CarModel> getCarModelsFromType(final String tariffId){
        if (tariffId == null){
            // Returns a new empty list rather than running a query with a null argument.
            return new ArrayList<>();
        }

        return new Select()
                .from(CarModel.class)
                .where("tariff_id = ?", tariffId)
                .execute();
    }

    public static List<CarModel> getCheckedCarModels(final String tariffId) {
        if (tariffId == null) {
            return new ArrayList<>();
        }

        // Rows must match both the tariff and checked = true to be returned.
        return new Select()
                .from(CarModel.class)
                .where("tariff_id = ?", tariffId)
                .where("checked = ?", true)
                .execute();

    }

    /**
     * Applies no filter and returns every row in the table.
     */
    public static List<CarModel> getAllCarModels() {
        return new Select()
                .from(CarModel.class)
                .execute();
    }

    public static void deleteAllCarModels() {
        // Removes every row of the table, whatever its tariff or checked state.
        new Delete().from(CarModel.class).execute();
    }

}
