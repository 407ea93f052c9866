// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.List;

/** Collects points and builds a Polyline. */
public class PolylineBuilder {
    private final List<Point> points = new ArrayList<>();

    public PolylineBuilder() {
    }

    public void append(Point point) {
        points.add(point);
    }

    public Polyline build() {
        return new Polyline(points);
    }
}
