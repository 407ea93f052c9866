/*
 * Event carrying a list of LatLng map coordinates, held as the very list passed to the
 * constructor.
 */
package com.veltalix.myrunner.events.ui.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import lombok.Data;

@Data
public class RouteDrawingEvent {
    List<LatLng> coordinates;

    public RouteDrawingEvent(List<LatLng> coordinates) {
        this.coordinates = coordinates;
    }
}
