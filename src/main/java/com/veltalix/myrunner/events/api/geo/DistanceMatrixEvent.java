/*
 * Holds a list of Integer durations in a Lombok @Data value and keeps the caller's list reference
 * as given.
 */
package com.veltalix.myrunner.events.api.geo;

import java.util.List;

import lombok.Data;

@Data
public class DistanceMatrixEvent {
    private List<Integer> carDurations;

    public DistanceMatrixEvent(List<Integer> carDurations){
        this.carDurations = carDurations;
    }
}
