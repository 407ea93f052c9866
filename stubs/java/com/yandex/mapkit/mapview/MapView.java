// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

/**
 * A view that keeps one Map and draws nothing. A touch drag moves the camera target by the drag
 * distance (1 pixel = 360 / (256 * 2^zoom) degrees) as a user's drag would.
 */
public class MapView extends FrameLayout {
    private final Map map = new Map();
    private final MapWindow mapWindow = new MapWindow();
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() {
        return map;
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    /**
     * Empty here; MapKit starts drawing the map in onStart and stops in onStop.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(event, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag(event, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(MotionEvent event, boolean finished) {
        float dx = event.getX() - lastX;
        float dy = event.getY() - lastY;
        lastX = event.getX();
        lastY = event.getY();
        CameraPosition position = map.getCameraPosition();
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, position.getZoom()));
        Point target = position.getTarget();
        // Dragging down shows what lies north, so the latitude goes up; dragging right goes west.
        double lat = Math.max(-90, Math.min(90, target.getLatitude() + dy * degreesPerPixel));
        double lon = target.getLongitude() - dx * degreesPerPixel;
        map.moveByGesture(new CameraPosition(new Point(lat, lon), position.getZoom(),
                position.getAzimuth(), position.getTilt()), finished);
    }
}
