// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.List;

/** A line through points; made by PolylineBuilder. */
public class Polyline {
    private final List<Point> points;

    Polyline(List<Point> points) {
        this.points = new ArrayList<>(points);
    }
}
