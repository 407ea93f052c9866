/*
 * Event carrying a latitude and longitude as strings; @Data adds accessors and equality.
 */
package com.veltalix.myrunner.events.ui.map;

import lombok.Data;

@Data
public class PolygonEvent {
    String lat;
    String lon;

    public PolygonEvent(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
