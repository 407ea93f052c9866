// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/** Keeps the camera position, the camera listeners and the root collection of map objects. */
public class Map {
    /** Passed to move(); the callers always pass null. */
    public interface CameraCallback {
    }

    private static final float MAX_ZOOM = 21f;

    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private final MapObjectCollection mapObjects = new MapObjectCollection();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 0f, 0f, 0f);
    private boolean rotateGesturesEnabled = true;

    /**
     * Only stored; MapKit turns rotation gestures off.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public void addCameraListener(CameraListener listener) {
        if (!cameraListeners.contains(listener)) {
            cameraListeners.add(listener);
        }
    }

    public void removeCameraListener(CameraListener listener) {
        cameraListeners.remove(listener);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once and tells the listeners (source APPLICATION, finished). */
    public void move(CameraPosition position) {
        cameraPosition = position;
        notifyListeners(CameraUpdateSource.APPLICATION, true);
    }

    /** Same as move(position); the animation is not played. */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        move(position);
    }

    /**
     * A position centred on the box, zoomed so the box fits one 256-pixel tile; a zero-size box
     * gives the highest zoom.
     */
    public CameraPosition cameraPosition(BoundingBox box) {
        Point sw = box.getSouthWest();
        Point ne = box.getNorthEast();
        double latSpan = Math.abs(ne.getLatitude() - sw.getLatitude());
        double lonSpan = Math.abs(ne.getLongitude() - sw.getLongitude());
        double zoom = Math.min(zoomFor(lonSpan, 360), zoomFor(latSpan, 180));
        Point centre = new Point((sw.getLatitude() + ne.getLatitude()) / 2,
                (sw.getLongitude() + ne.getLongitude()) / 2);
        return new CameraPosition(centre, (float) zoom, 0f, 0f);
    }

    private static double zoomFor(double span, double world) {
        if (span <= 0) {
            return MAX_ZOOM;
        }
        return Math.max(0, Math.min(MAX_ZOOM, Math.log(world / span) / Math.log(2)));
    }

    /**
     * Stand-in plumbing for MapView: sets the position after a user's drag and tells the
     * listeners with source GESTURES.
     */
    public void moveByGesture(CameraPosition position, boolean finished) {
        cameraPosition = position;
        notifyListeners(CameraUpdateSource.GESTURES, finished);
    }

    private void notifyListeners(CameraUpdateSource source, boolean finished) {
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, cameraPosition, source, finished);
        }
    }
}
