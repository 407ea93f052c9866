/*
 * Wraps a single int result code, which is set through the Lombok constructor and read through
 * getResultCode.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CheckCardEvent {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

}
