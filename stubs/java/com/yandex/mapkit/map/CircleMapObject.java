// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

/** A circle on the map; keeps its fill colour. */
public class CircleMapObject extends MapObject {
    private int fillColor;

    public void setFillColor(int color) {
        fillColor = color;
    }
}
