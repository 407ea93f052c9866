/*
 * Builds order JSON with Gson and appends it to the server's "orders" array, returning the same
 * object so a test can change its fields afterwards. For an id such as "501", the number is "7501"
 * and the uuid is "u-501". The order starts as new with no car, a summary_cost of 250 and two
 * addresses.
 */
package com.veltalix.myrunner.running;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltalix.stub.ApiServer;

/**
 * A taxi order in Kazan put straight into the server stand-in's "orders", as createOrder leaves it.
 */
final class Orders {

    private Orders() {
    }

    static JsonObject put(ApiServer server, String orderId) {
        // order_time and create_time are both the current time in whole seconds.
        JsonObject order = JsonParser.parseString("{\"order_id\":\"" + orderId + "\",\"order_number\":\"7" + orderId + "\","
                + "\"uuid\":\"u-" + orderId + "\",\"order_type\":\"TAXI\",\"status\":\"new\",\"status_id\":\"1\","
                + "\"status_name\":\"Searching for a car\",\"order_time\":" + (System.currentTimeMillis() / 1000) + ","
                + "\"create_time\":" + (System.currentTimeMillis() / 1000) + ",\"finish_time\":null,\"tariff_id\":\"101\","
                + "\"city_id\":\"26068\",\"client_phone\":\"79990000000\",\"client_id\":\"1\",\"pay_type\":\"CASH\",\"pan\":\"\","
                + "\"comment\":\"\",\"summary_cost\":\"250\",\"detail_cost\":{},\"car\":null,\"rating\":0,\"address\":["
                + "{\"city\":\"Kazan\",\"street\":\"Baumana St\",\"house\":\"19\",\"porch\":\"\",\"apt\":\"\",\"lat\":55.7897,\"lon\":49.1218,\"label\":\"Baumana St, 19\"},"
                + "{\"city\":\"Kazan\",\"street\":\"Kremlin\",\"house\":\"1\",\"porch\":\"\",\"apt\":\"\",\"lat\":55.7991,\"lon\":49.1058,\"label\":\"Kremlin, 1\"}]}")
                .getAsJsonObject();
        // The add holds the server's monitor, so it is serialized with any other code that locks
        // the same ApiServer.
        synchronized (server) {
            server.array("orders").add(order);
        }
        return order;
    }
}
