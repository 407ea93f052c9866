/*
 * Event carrying one point's latitude and longitude, both held as strings.
 */
package com.veltalix.myrunner.events.ui.map;

import lombok.Data;

@Data
public class CoordsForReverseEvent {
    String lat;
    String lon;

    public CoordsForReverseEvent(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
