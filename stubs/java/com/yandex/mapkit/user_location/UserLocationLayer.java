// A plain stand-in for Yandex MapKit, written for this project because no registry serves the SDK.
package com.yandex.mapkit.user_location;

/** Keeps its object listener and does nothing else (no location is shown). */
public class UserLocationLayer {
    private boolean headingEnabled;
    private UserLocationObjectListener objectListener;

    public void setHeadingEnabled(boolean enabled) {
        headingEnabled = enabled;
    }

    /**
     * The listener is never called here, unlike MapKit.
     */
    public void setObjectListener(UserLocationObjectListener listener) {
        objectListener = listener;
    }
}
