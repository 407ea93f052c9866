// Part of the stand-in for the app's API server, written for tests and runs on this machine: the
// client's order lists (getOrderList by status group, creation dates and page; getOrdersHistory,
// the finished orders with their routes), an order's route, and the like and tip for the driver
// of a finished order. All of it reads and writes the state's "orders".
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import static com.veltalix.stub.MainApi.pick;
import static com.veltalix.stub.MainApi.str;

final class OrdersApi {

    private OrdersApi() {
    }

    static void register(ApiServer s) {
        // start_date/end_date (ms) bound the creation time; the app signs status_group URL-encoded.
        s.api("getOrderList", Set.of(), Set.of("status_group"), c -> {
            Set<String> groups = Set.of(c.required("status_group").split(","));
            long start = (long) c.dbl("start_date", 0);
            long end = (long) c.dbl("end_date", Long.MAX_VALUE);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : ofClient(s, c)) {
                long created = order.get("create_time").getAsLong() * 1000;
                if (groups.contains(str(order, "status")) && created >= start && created <= end) found.add(order);
            }
            JsonObject result = new JsonObject();
            result.add("orders", page(found, c, order -> listItem(s, order)));
            return result;
        });

        s.api("getOrdersHistory", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : ofClient(s, c)) {
                if (Set.of("completed", "rejected").contains(str(order, "status"))) found.add(order);
            }
            JsonObject result = new JsonObject();
            result.add("orders_history", page(found, c, order -> {
                JsonObject item = listItem(s, order);
                item.add("finish_time", order.get("finish_time"));
                JsonObject routeInfo = new JsonObject();
                routeInfo.add("route", route(order));
                item.add("route_info", routeInfo);
                return item;
            }));
            return result;
        });

        s.api("getOrderRoute", c -> {
            JsonArray data = new JsonArray();
            for (JsonElement point : route(RunningApi.order(s, c.required("order_id")))) {
                JsonObject p = new JsonObject();
                p.add("lat", point.getAsJsonArray().get(0));
                p.add("lon", point.getAsJsonArray().get(1));
                data.add(p);
            }
            JsonObject result = new JsonObject();
            result.add("route_data", data);
            return result;
        });

        s.api("likeWorker", c -> {
            JsonObject order = RunningApi.order(s, c.required("order_id"));
            if (!str(order, "status").equals("completed") || order.get("car") == null || order.get("car").isJsonNull()) {
                throw new ApiServer.ApiError(7, "EMPTY_DATA_IN_DATABASE");
            }
            order.addProperty("like", c.required("like"));
            return null;
        });

        // Refusals carry the app's result codes (PostTipsForWorker) as the answer's code.
        s.api("tipsForWorker", Set.of("uuid"), c -> {
            JsonObject order = RunningApi.order(s, c.required("order_id"));
            if (!str(order, "client_phone").equals(c.str("client_phone"))) {
                throw new ApiServer.ApiError(220, "CLIENT_ID_OR_PHONE_IS_INCORRECT");
            }
            if (!str(order, "status").equals("completed")) throw new ApiServer.ApiError(223, "ORDER_NOT_COMPLETED_PAID");
            if (!str(order, "pay_type").equals("CARD")) throw new ApiServer.ApiError(222, "ORDER_PAYMENT_TYPE_NOT_CARD");
            if (order.has("tips")) throw new ApiServer.ApiError(210, "NOT_SEND");
            if (!Set.of("money", "percent").contains(c.str("type")) || c.dbl("value") <= 0) {
                throw new ApiServer.ApiError(4, "BAD_PARAM");
            }
            JsonObject tips = new JsonObject();
            tips.addProperty("type", c.str("type"));
            tips.addProperty("value", c.str("value"));
            order.add("tips", tips);
            return null;
        });
    }

    /** The client's orders (by phone), latest order time first. */
    private static List<JsonObject> ofClient(ApiServer s, ApiServer.Call c) {
        String phone = c.required("client_phone");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("orders")) {
            if (phone.equals(str(e.getAsJsonObject(), "client_phone"))) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get("order_time").getAsLong()).reversed());
        return out;
    }

    /** Page "page" (from 1) of page_size items; all of them without a page_size. */
    private static JsonArray page(List<JsonObject> orders, ApiServer.Call c, Function<JsonObject, JsonObject> item) {
        int size = (int) c.dbl("page_size", orders.size());
        int from = ((int) c.dbl("page", 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, orders.size()); i++) {
            out.add(item.apply(orders.get(i)));
        }
        return out;
    }

    /** An order as OrderListListener reads it (the time offset is 0: order times are UTC). */
    private static JsonObject listItem(ApiServer s, JsonObject order) {
        JsonObject out = pick(order, "order_id", "order_number", "order_time", "status_id", "status_name");
        out.addProperty("time_offset", 0);
        out.addProperty("status_group", str(order, "status"));
        if (order.has("status_description")) out.add("status_description", order.get("status_description"));
        out.addProperty("order_type", str(order, "order_type"));
        out.addProperty("summary_cost", str(order, "summary_cost"));
        out.addProperty("predv_price", str(order, "summary_cost"));
        if (order.get("detail_cost") != null && order.get("detail_cost").isJsonObject()) {
            out.addProperty("detail_cost_info", order.get("detail_cost").toString());
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("type", str(order, "pay_type"));
        out.add("payment", payment);
        for (JsonElement t : s.array("tariffs")) {
            if (str(t.getAsJsonObject(), "tariff_id").equals(str(order, "tariff_id"))) {
                JsonObject tariff = new JsonObject();
                tariff.add("name", t.getAsJsonObject().get("tariff_name"));
                out.add("tariff", tariff);
            }
        }
        if (order.get("cart") != null && order.get("cart").isJsonObject()) {
            out.add("cart", pick(order.getAsJsonObject("cart"), "delivery_type"));
        }
        JsonArray address = new JsonArray();
        for (JsonElement a : order.getAsJsonArray("address")) {
            address.add(pick(a.getAsJsonObject(), "city", "street", "house", "lat", "lon"));
        }
        out.add("address", address);
        if (order.get("car") != null && order.get("car").isJsonObject()) {
            JsonObject car = order.getAsJsonObject("car");
            JsonObject carData = pick(car, "driver_fio", "driver_photo");
            carData.addProperty("car_description", str(car, "description"));
            out.add("car_data", carData);
        }
        return out;
    }

    /** The driven track [[lat, lon], …] when the order keeps one, otherwise its points in order. */
    private static JsonArray route(JsonObject order) {
        if (order.get("route") != null && order.get("route").isJsonArray()) return order.getAsJsonArray("route");
        JsonArray out = new JsonArray();
        for (JsonElement a : order.getAsJsonArray("address")) {
            JsonArray point = new JsonArray();
            point.add(a.getAsJsonObject().get("lat"));
            point.add(a.getAsJsonObject().get("lon"));
            out.add(point);
        }
        return out;
    }
}
