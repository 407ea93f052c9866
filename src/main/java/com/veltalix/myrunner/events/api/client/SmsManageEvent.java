package com.veltalix.myrunner.events.api.client;

import lombok.Data;

/**
 * State of SMS reading: type 1 carries the code read from an incoming SMS.
 */
@Data
public class SmsManageEvent {
    /**
     * Plain int; only type 1 is given a meaning above, with code.
     */
    int type;
    String code;

    public SmsManageEvent(int type, String code) {
        this.type = type;
        this.code = code;
    }
}
