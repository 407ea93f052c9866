/*
 * Carries the outcome of creating an order: id, number, request code, type and optional info. Four
 * constructors fill different subsets of these fields, and requestCode is the only field every
 * constructor sets, so callers must expect nulls in the others.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.Data;

@Data
public class CreateOrderEvent {
    private String orderId, orderNumber;
    private int requestCode;
    private String type;
    private String info;

    public CreateOrderEvent(String orderId, String orderNumber, int requestCode, String type, String info) {
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.requestCode = requestCode;
        this.type = type;
        this.info = info;
    }

    /**
     * Same as the full constructor but leaves info null.
     */
    public CreateOrderEvent(String orderId, String orderNumber, int requestCode, String type) {
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.requestCode = requestCode;
        this.type = type;
    }

    /**
     * Sets only requestCode; orderId, orderNumber, type and info stay null.
     */
    public CreateOrderEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Sets requestCode and info; the id, number and type stay null.
     */
    public CreateOrderEvent(int requestCode, String info) {
        this.requestCode = requestCode;
        this.info = info;
    }
}
