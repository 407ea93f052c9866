package com.veltalix.myrunner.events.api.client;

import lombok.Data;

/**
 * One of the background loads finished; the code says which.
 */
@Data
public class RequestCompletedEvent {
    /**
     * Compared with a listener's REQUEST_CODE constant, as ReferralActivity does.
     */
    int requestCode;

    public RequestCompletedEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
