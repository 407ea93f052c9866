// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.geometry;

/** A box given by its south-west and north-east corners. */
public class BoundingBox {
    private final Point southWest;
    private final Point northEast;

    public BoundingBox(Point southWest, Point northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public Point getSouthWest() {
        return southWest;
    }

    public Point getNorthEast() {
        return northEast;
    }
}
