package com.veltalix.myrunner.events.api.client;

import lombok.Data;

/**
 * The server took the client's reject of the order; state is "begin".
 */
@Data
public class RejectOrderEvent {
    /**
     * The server's string, kept as given.
     */
    private String state;

    public RejectOrderEvent(String state) {
        this.state = state;
    }
}
