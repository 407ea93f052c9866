// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.map;

import android.graphics.PointF;

/** Icon style; a field left unset (null) leaves the placemark's current value. */
public class IconStyle {
    PointF anchor;
    RotationType rotationType;
    Float scale;
    Boolean visible;

    public IconStyle() {
    }

    public IconStyle setAnchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public IconStyle setRotationType(RotationType rotationType) {
        this.rotationType = rotationType;
        return this;
    }

    public IconStyle setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public IconStyle setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
