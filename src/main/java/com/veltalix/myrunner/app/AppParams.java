package com.veltalix.myrunner.app;

/**
 * Build-time switches of the app.
 */
public final class AppParams {

    /**
     * Delivery (SHOP) orders open the delivery tracking screen (OrderDetailDeliveryActivity), and
     * the main map draws no route line for them.
     */
    public static final boolean SHOW_NEW_TRACKING_SCREEN = true;

    /**
     * Holds only constants and is never instantiated.
     */
    private AppParams() {
    }
}
