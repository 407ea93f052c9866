/*
 * Message object wrapping one City, with Lombok-generated accessors and equality methods.
 */
package com.veltalix.myrunner.events.ui.map;

import com.veltalix.myrunner.models.City;

import lombok.Data;

@Data
public class PolygonDetectEvent {
    private City city;

    public PolygonDetectEvent(City city) {
        this.city = city;
    }

}
