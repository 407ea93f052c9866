/*
 * Bundles a list of Cost entries with a time value and a distance into one event, with Lombok
 * @Data generating accessors, equals and toString.
 */
package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.Cost;

import java.util.List;

import lombok.Data;

@Data
public class ConstingOrderEvent {
    private List<Cost> costs;
    private long time;
    private double distance;

    public ConstingOrderEvent(List<Cost> costs, long time, double distance) {
        this.costs = costs;
        this.time = time;
        this.distance = distance;
    }
}
