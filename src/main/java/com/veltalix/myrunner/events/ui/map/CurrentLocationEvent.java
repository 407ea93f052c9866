/*
 * Message carrying a latitude, a longitude and a withReverse flag, all set through its
 * constructor.
 */
package com.veltalix.myrunner.events.ui.map;

import lombok.Data;

@Data
public class CurrentLocationEvent {
    double lat;
    double lon;
    boolean withReverse;


    public CurrentLocationEvent(double lat, double lon, boolean withReverse) {
        this.lat = lat;
        this.lon = lon;
        this.withReverse = withReverse;
    }
}
