/*
 * Carries a message and, optionally, a payment ID as one event; the one-argument constructor
 * leaves paymentID null.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.Data;

@Data
public class DeleteCardEvent {
    private String message;
    private String paymentID;

    public DeleteCardEvent(String message, String paymentID) {
        this.message = message;
        this.paymentID = paymentID;
    }

    public DeleteCardEvent(String message) {
        this.message = message;
    }
}
