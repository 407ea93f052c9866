// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

/** A polyline on the map; keeps its geometry and stroke colour. */
public class PolylineMapObject extends MapObject {
    Polyline geometry;
    private int strokeColor;

    public void setStrokeColor(int color) {
        strokeColor = color;
    }
}
