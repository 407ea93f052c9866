/*
 * Message object carrying one country code string, which stays empty rather than null when the
 * no-argument constructor is used.
 */
package com.veltalix.myrunner.events.ui;

import lombok.Data;

@Data
public class ChangeCountyEvent {
    String countryCode = "";

    public ChangeCountyEvent() {
    }

    public ChangeCountyEvent(String countryCode) {
        this.countryCode = countryCode;
    }
}
