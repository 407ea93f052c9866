/*
 * Carries an order id, an error flag and a web page string as one event; Lombok names the flag's
 * getter isHasError.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.Data;

@Data
public class CreateCardEvent {
    private String orderId;
    private boolean hasError;
    private String webPageString;

    public CreateCardEvent(String orderId, boolean hasError, String webPageString) {
        this.orderId = orderId;
        this.hasError = hasError;
        this.webPageString = webPageString;
    }
}
