/*
 * Declares map views that expose marker coordinates and draw a route.
 */
package com.veltalix.myrunner.maps;

public interface VeltalixMapView {

    String[] getMarkerCoords();

    void showRoute();

}
