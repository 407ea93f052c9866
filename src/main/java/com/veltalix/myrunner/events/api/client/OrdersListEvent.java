package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Order;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One page of orders. monthNumber and dailyRequest tell the calendar which request it answers
 * (0 and false for the lists); orderData holds the addresses of the orders that have some, in
 * server order, or null when the history request failed.
 */
@Data
public class OrdersListEvent {
    private int monthNumber;
    private boolean dailyRequest;
    private List<Order> orders;
    /**
     * Keys are Orders, so lookups depend on Order's equals and hashCode.
     */
    private LinkedHashMap<Order, List<Address>> orderData;

    public OrdersListEvent(int monthNumber, boolean dailyRequest, List<Order> orders,
                           Map<Order, ? extends List<Address>> orderData) {
        this.monthNumber = monthNumber;
        this.dailyRequest = dailyRequest;
        this.orders = orders;
        // Copied so that later changes to the caller's map do not reach the event. The copy keeps
        // the given iteration order, and its lists are shared. Null passes through as the failure
        // marker.
        this.orderData = orderData == null ? null : new LinkedHashMap<>(orderData);
    }
}
