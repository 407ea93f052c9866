/*
 * Maps a country record (phone mask, code, English and Russian names and descriptions) to both an
 * ActiveAndroid table and JSON through Gson. Static queries read rows back by code or in full.
 * saveCountryList fills the table from a bundled JSON array by deserializing each element and
 * saving it as its own row.
 */
package com.veltalix.myrunner.models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalix.myrunner.utils.OpenFile;

import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "country")
@NoArgsConstructor
@AllArgsConstructor
public class Country extends Model {
    @Expose
    @SerializedName("mask")
    @Column(name = "phone_mask")
    String mask;

    @Expose
    @SerializedName("cc")
    @Column(name = "country_code")
    String countryCode;

    @Expose
    @SerializedName("name_en")
    @Column(name = "name_english")
    String nameEn;

    @Expose
    @SerializedName("desc_en")
    @Column(name = "desc_english")
    String descEn;

    @Expose
    @SerializedName("name_ru")
    @Column(name = "name_russian")
    String nameRu;

    @Expose
    @SerializedName("desc_ru")
    @Column(name = "desc_russian")
    String descRu;

    /**
     * Returns a single row whose country_code equals code, with the value bound as a query
     * argument rather than spliced into the SQL.
     */
    public static Country getCountryByCode(String code) {
        return new Select().from(Country.class).where("country_code = ?", code).executeSingle();
    }

    public static List<Country> getCountryList() {
        return new Select().from(Country.class).execute();
    }

    /**
     * Unlike getCountryByCode, returns every matching row, which matters when the table holds more
     * than one row for a code.
     */
    public static List<Country> getCountryListByCode(String code) {
        return new Select().from(Country.class).where("country_code = ?", code).execute();
    }

    public static void saveCountryList(Context context) {

        JSONObject countryJsonObject;
        String countryObjectJson;
        OpenFile openfile = new OpenFile(context, "phonecodes.json");
        String json = openfile.getJson();
        GsonBuilder gsonb = new GsonBuilder();

        // Only fields carrying @Expose are filled from JSON, and here those are the six columns
        // above; final, transient and static fields are skipped too.
        Gson gson = gsonb.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .excludeFieldsWithoutExposeAnnotation().create();

        try {
            JSONArray countryJsonArray = new JSONArray(json);
            // No check for existing rows is made, so each call inserts every array element again.
            // A malformed element throws JSONException, which ends the loop while rows already
            // saved stay in the table.
            for (int i = 0; i < countryJsonArray.length(); i++) {
                countryObjectJson = countryJsonArray.getString(i);
                countryJsonObject = new JSONObject(countryObjectJson);

                Country country = gson.fromJson(countryJsonObject.toString(), Country.class);
                country.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
