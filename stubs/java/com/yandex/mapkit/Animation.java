// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit;

/** A camera animation description; the stand-in moves the camera at once. */
public class Animation {
    public enum Type { SMOOTH, LINEAR }

    private final Type type;
    private final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }
}
