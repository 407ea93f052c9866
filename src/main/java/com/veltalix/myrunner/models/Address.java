package com.veltalix.myrunner.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A route point or a saved/history address. Stored in table "address" (history rows, useType
 * "HISTORY"), passed between screens as a Parcelable and inside Serializable lists.
 * Every String field starts as "" so a blank address can be read safely.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "address")
public class Address extends Model implements Parcelable, Serializable {
    /**
     * Values of useType.
     */
    public static final String USE_TYPE_HISTORY = "HISTORY";
    public static final String USE_TYPE_SAVED = "SAVED";

    @Column(name = "city")
    private String city = "";

    @Column(name = "street")
    private String street = "";

    @Column(name = "house")
    private String house = "";

    @Column(name = "housing")
    private String housing = "";

    @Column(name = "porch")
    private String porch = "";

    @Column(name = "apt")
    private String apt = "";

    @Column(name = "floor")
    private String floor = "";

    /** Text shown for the address. */
    @Column(name = "label")
    private String label = "";

    /** Latitude as text; "" = no coordinates. */
    @Column(name = "lat")
    private String lat = "";

    /** Longitude as text; "" = no coordinates. */
    @Column(name = "lon")
    private String lon = "";

    /** Geocoder type, e.g. "house". */
    @Column(name = "type")
    private String type = "";

    @Column(name = "comment")
    private String comment = "";

    /** "HISTORY" or "SAVED". */
    @Column(name = "use_type")
    private String useType = "";

    /** MD5 identity of the address text (see the listeners), used to spot duplicates. */
    @Column(name = "hash")
    private String hash = "";

    /** True when the point came from the device location. */
    @Column(name = "gps")
    private boolean gps;

    @Column(name = "has_intercom")
    private boolean hasIntercom;

    /**
     * ActiveAndroid needs a no-argument constructor to build rows from the table.
     */
    public Address() {
        super();
    }

    /** No coordinates: such points are skipped when an order is costed or created. */
    public boolean isEmpty() {
        // Both coordinates are needed; a label alone still counts as empty.
        return TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon);
    }

    /** Removes every stored history address. */
    public static void deleteAllAddressHistory() {
        // Only history rows go; saved addresses stay.
        new Delete().from(Address.class).where("use_type = ?", USE_TYPE_HISTORY).execute();
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Address(Parcel in) {
        // The read order must match writeToParcel exactly. A field added to one must be added to
        // the other at the same position.
        super();
        city = readString(in);
        street = readString(in);
        house = readString(in);
        housing = readString(in);
        porch = readString(in);
        apt = readString(in);
        floor = readString(in);
        label = readString(in);
        lat = readString(in);
        lon = readString(in);
        type = readString(in);
        comment = readString(in);
        useType = readString(in);
        hash = readString(in);
        // Booleans travel as one byte each: 1 = true, 0 = false.
        gps = in.readByte() != 0;
        hasIntercom = in.readByte() != 0;
    }

    /**
     * A null string becomes "" so the blank-field rule survives parcelling.
     */
    private static String readString(Parcel in) {
        String value = in.readString();
        return value != null ? value : "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(house);
        dest.writeString(housing);
        dest.writeString(porch);
        dest.writeString(apt);
        dest.writeString(floor);
        dest.writeString(label);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(type);
        dest.writeString(comment);
        dest.writeString(useType);
        dest.writeString(hash);
        dest.writeByte((byte) (gps ? 1 : 0));
        dest.writeByte((byte) (hasIntercom ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
