/*
 * Message object holding one tariff id string, with Lombok-generated accessors.
 */
package com.veltalix.myrunner.events.ui;

import lombok.Data;

@Data
public class ChangeTariff {
    private String tariffId;

    public ChangeTariff(String tariffId) {
        this.tariffId = tariffId;
    }
}
