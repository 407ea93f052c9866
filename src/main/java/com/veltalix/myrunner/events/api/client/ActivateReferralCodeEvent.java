/*
 * Holds an int activation result. isActivated treats any positive value as true, so 1 gives true
 * while 0 or -1 give false.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ActivateReferralCodeEvent {

    private int isActivated;

    public int getIsActivated() {
        return isActivated;
    }

    public boolean isActivated() {
        return isActivated > 0;
    }
}
