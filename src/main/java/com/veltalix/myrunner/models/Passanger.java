package com.veltalix.myrunner.models;

import android.text.TextUtils;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The person the order is for when it is not the client: a name and a phone. Not stored.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Passanger implements Serializable {
    /**
     * Both fields default to "", so a passenger built with the no-argument constructor counts as
     * empty for isPassengerNull.
     */
    private String name = "";
    private String phone = "";

    /** True for a missing passenger or one with neither name nor phone. */
    public static boolean isPassengerNull(Passanger passanger) {
        // Either field alone is enough: a name with no phone, or a phone with no name, is a real
        // passenger.
        return passanger == null
                || (TextUtils.isEmpty(passanger.name) && TextUtils.isEmpty(passanger.phone));
    }

    public static Passanger getEmptyPassanger() {
        return new Passanger("", "");
    }
}
