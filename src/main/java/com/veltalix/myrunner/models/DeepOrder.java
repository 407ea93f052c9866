/*
 * Carries a trip request between Android components as a Parcelable: origin and destination as
 * coordinates plus street, city and house, and a tariff id. parseFromUri builds one from a link's
 * query parameters, while writeToParcel and the Parcel constructor move the same eleven fields in
 * the same order.
 */
package com.veltalix.myrunner.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DeepOrder implements Parcelable {
    private double fromLat;
    private double fromLon;
    private double toLat;
    private double toLon;
    private String fromStreet;
    private String fromCity;
    private String fromHouse;
    private String toStreet;
    private String toCity;
    private String toHouse;
    private String tariffId;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both methods together.
     */
    protected DeepOrder(Parcel in) {
        fromLat = in.readDouble();
        fromLon = in.readDouble();
        toLat = in.readDouble();
        toLon = in.readDouble();
        fromStreet = in.readString();
        fromCity = in.readString();
        fromHouse = in.readString();
        toStreet = in.readString();
        toCity = in.readString();
        toHouse = in.readString();
        tariffId = in.readString();
    }

    public static final Creator<DeepOrder> CREATOR = new Creator<DeepOrder>() {
        @Override
        public DeepOrder createFromParcel(Parcel in) {
            return new DeepOrder(in);
        }

        @Override
        public DeepOrder[] newArray(int size) {
            return new DeepOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(fromLat);
        parcel.writeDouble(fromLon);
        parcel.writeDouble(toLat);
        parcel.writeDouble(toLon);
        parcel.writeString(fromStreet);
        parcel.writeString(fromCity);
        parcel.writeString(fromHouse);
        parcel.writeString(toStreet);
        parcel.writeString(toCity);
        parcel.writeString(toHouse);
        parcel.writeString(tariffId);
    }

    /**
     * Plain parameters (lat, lon, city, street, house) fill the from fields and d-prefixed ones
     * fill the to fields; for example lat=55.7&lon=37.6&dlat=55.8&dlon=37.5 gives fromLat 55.7,
     * fromLon 37.6, toLat 55.8, toLon 37.5.
     */
    public static DeepOrder parseFromUri(final Uri uri) {
        final String tariffId = uri.getQueryParameter("tariff_id");
        String lat = uri.getQueryParameter("lat");
        String dlat = uri.getQueryParameter("dlat");
        String lon = uri.getQueryParameter("lon");
        String dlon = uri.getQueryParameter("dlon");

        String city = uri.getQueryParameter("city");
        String street = uri.getQueryParameter("street");
        String house = uri.getQueryParameter("house");
        String dcity = uri.getQueryParameter("dcity");
        String dstreet = uri.getQueryParameter("dstreet");
        String dhouse = uri.getQueryParameter("dhouse");

        // A missing coordinate parameter makes parseDouble throw NullPointerException and a
        // non-numeric one throws NumberFormatException, while the text parameters and tariff_id
        // may stay null. Arguments follow field declaration order, which the Lombok constructor
        // uses.
        return new DeepOrder(Double.parseDouble(lat), Double.parseDouble(lon), Double.parseDouble(dlat), Double.parseDouble(dlon), street, city, house, dstreet, dcity, dhouse, tariffId);
    }
}
