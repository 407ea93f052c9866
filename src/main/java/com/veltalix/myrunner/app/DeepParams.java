/*
 * Names the URI scheme and the query-parameter keys for deep links that describe a route and a
 * tariff id. Start-point keys are unprefixed, and destination keys carry a "d" prefix.
 */
package com.veltalix.myrunner.app;

public class DeepParams {
    public final static String
            DEEP_SCHEME = "com.veltalix.myrunner",
            DEEP_TARIFF_ID = "tariff_id",
            DEEP_LAT_FROM = "lat",
            DEEP_LON_FROM = "lon",
            DEEP_LAT_TO = "dlat",
            DEEP_LON_TO = "dlon",
            DEEP_CITY_TO = "dcity",
            DEEP_STREET_TO = "dstreet",
            DEEP_HOUSE_TO = "dhouse",
            DEEP_CITY_FROM = "city",
            DEEP_STREET_FROM = "street",
            DEEP_HOUSE_FROM = "house";

    public final static String EXTRA_DEEP_ORDER = "EXTRA_DEEP_ORDER";

}
