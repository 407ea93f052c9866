package com.veltalix.myrunner.utils;

/**
 * Great-circle distance between two coordinates.
 */
public final class DistanceGPS {
    /**
     * Mean radius in metres; one degree of latitude comes out as about 111195 m.
     */
    private static final double EARTH_RADIUS_METERS = 6371000d;

    private DistanceGPS() {
    }

    /** Distance in metres between (lat1, lon1) and (lat2, lon2), by the haversine formula. */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Equal points give a = 0 and a distance of 0.
        return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
