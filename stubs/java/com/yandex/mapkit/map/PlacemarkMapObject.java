// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

/** A placemark; keeps geometry, direction, icon or view, style and visibility. */
public class PlacemarkMapObject extends MapObject {
    private Point geometry;
    private float direction;
    private ImageProvider icon;
    private ViewProvider view;
    private IconStyle style;
    private boolean visible = true;

    public void setGeometry(Point point) {
        geometry = point;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setIcon(ImageProvider image, IconStyle style) {
        icon = image;
        view = null;
        setIconStyle(style);
    }

    public void setView(ViewProvider view, IconStyle style) {
        this.view = view;
        icon = null;
        setIconStyle(style);
    }

    public void setIconStyle(IconStyle style) {
        this.style = style;
        if (style != null && style.visible != null) {
            visible = style.visible;
        }
    }

    public Point getGeometry() {
        return geometry;
    }

    public float getDirection() {
        return direction;
    }

    public boolean isVisible() {
        return visible;
    }
}
