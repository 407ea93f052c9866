/*
 * OwnAddress holds one saved address entry (an id, a nested Address, a type string and a label)
 * and passes between Android components as a Parcelable. writeToParcel flattens the fields, and
 * CREATOR rebuilds an instance through the private Parcel constructor.
 */
package com.veltalix.myrunner.models;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OwnAddress implements Parcelable {
    /**
     * The USER constant's value is "other", not "user".
     */
    public static final String ADDRESS_TYPE_USER = "other";
    public static final String ADDRESS_TYPE_HOME = "home";
    public static final String ADDRESS_TYPE_WORK = "work";

    private String addressId;
    private Address address;
    private String type;
    private String label;

    public String getAddressId() {
        return addressId;
    }

    public Address getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads must follow writeToParcel's order exactly (id, address, type, label), or fields
     * receive the wrong values.
     */
    private OwnAddress(Parcel in) {
        addressId = in.readString();
        // Address's own class loader lets the nested Parcelable be found and recreated.
        address = in.readParcelable(Address.class.getClassLoader());
        type = in.readString();
        label = in.readString();
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(addressId);
        // Flag 0 writes the nested Address as a plain object rather than as a return value.
        parcel.writeParcelable(address, 0);
        parcel.writeString(type);
        parcel.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OwnAddress> CREATOR = new Creator<OwnAddress>() {
        @Override
        public OwnAddress createFromParcel(Parcel in) {
            return new OwnAddress(in);
        }

        @Override
        public OwnAddress[] newArray(int size) {
            return new OwnAddress[size];
        }
    };
}
