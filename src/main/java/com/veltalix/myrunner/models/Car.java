/*
 * Lombok data holder for a map position, a bearing, two strings and a flag.
 */
package com.veltalix.myrunner.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Car {
    private double lat;
    private double lon;
    private String number;
    private String carClass;
    private float bearing;
    private boolean isFree;

    /**
     * Leaves carClass null and isFree false; the all-fields constructor sets all six.
     */
    public Car(double lat, double lon, float bearing, String number) {
        this.lat = lat;
        this.lon = lon;
        this.bearing = bearing;
        this.number = number;
    }
}
