package com.veltalix.myrunner.events.api.client;

import lombok.Data;

/**
 * Answer to a request for an SMS code: success 1 when a code was sent, the server's code, the
 * seconds to wait before another request, and its info ("OK", "EXCEEDED_SMS_LIMIT", ...).
 */
@Data
public class SignUpEvent {
    int success;
    int code;
    /**
     * Whole seconds to wait before another code may be requested.
     */
    int waitSeconds;
    String info;

    public SignUpEvent(int success, int code, int waitSeconds, String info) {
        this.success = success;
        this.code = code;
        this.waitSeconds = waitSeconds;
        this.info = info;
    }
}
