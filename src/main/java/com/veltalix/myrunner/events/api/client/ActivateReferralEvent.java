/*
 * Pairs an int result with a code string. The Lombok constructor takes them in declared order:
 * result, then code.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ActivateReferralEvent {

    private int result;
    private String code;

    public int getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }
}
