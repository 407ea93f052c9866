package com.veltalix.myrunner.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The route points of an order: its addresses in order.
 */
public final class RoutePoint {

    private RoutePoint() {
    }

    /** The order's addresses; an empty list when there are none. */
    public static List<Address> getRoute(Order order) {
        if (order == null || order.getAddresses() == null) {
            return new ArrayList<>();
        }
        // This is the order's own list, not a copy: changes to it change the order.
        return order.getAddresses();
    }
}
