/*
 * Message object holding one order time as a string, with Lombok accessors.
 */
package com.veltalix.myrunner.events.ui;

import lombok.Data;

@Data
public class OrderTimeEvent {
    private String orderTime;

    public OrderTimeEvent(String orderTime) {
        this.orderTime = orderTime;
    }
}
