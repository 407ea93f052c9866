// Stand-in for the app's API server: the ordering handlers of /api (cost, create order, car
// models), written for tests and runs on this machine. Costs are computed from the seed's
// "tariff_rates", the route through the order's points (great-circle, at GeoApi.KMH; its points
// are answered as "route_data"), the chosen options and the order time; created taxi orders are
// appended to the state's "orders" (orders with a delivery_info go to DeliveryApi.order).
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class OrderingApi {

    /** Night hours (order time, server clock) in which a tariff's night_factor applies. */
    static final int NIGHT_FROM = 0, NIGHT_TO = 6;

    private OrderingApi() {
    }

    static void register(ApiServer s) {
        // Every tariff_id[i] of the city that has rates; tariffs without rates are left out.
        s.api("postCostingOrder", Set.of(), Set.of("order_time+"), c -> {
            List<double[]> route = route(addresses(c));
            long orderTime = orderTime(c.str("order_time"));
            JsonArray tariffs = new JsonArray();
            for (int i = 0; !c.str("tariff_id[" + i + "]").isEmpty(); i++) {
                JsonObject cost = cost(s, c.str("tariff_id[" + i + "]"), c.str("city_id"), route,
                        decode(c.str("additional_options")), orderTime);
                if (cost == null) continue;
                JsonObject t = new JsonObject();
                t.addProperty("tariff_id", c.str("tariff_id[" + i + "]"));
                t.addProperty("summary_cost", cost.get("summary_cost").getAsString());
                t.addProperty("summary_cost_no_discount", cost.get("summary_cost").getAsString());
                t.addProperty("is_fix", cost.get("is_fix").getAsString().equals("1"));
                tariffs.add(t);
            }
            JsonObject general = new JsonObject();
            general.addProperty("summary_time", minutes(route));
            general.addProperty("summary_distance", km(route));
            JsonArray line = new JsonArray();
            for (double[] p : route) {
                JsonObject point = new JsonObject();
                point.addProperty("lat", p[0]);
                point.addProperty("lon", p[1]);
                line.add(point);
            }
            JsonObject result = new JsonObject();
            result.add("tariffs", tariffs);
            result.add("general", general);
            result.add("route_data", line);
            return result;
        });

        // A taxi order (type_request "1") is stored once per idempotent_key: the same key gives
        // back the same order. An order with a delivery_info is DeliveryApi's.
        s.api("createOrder", Set.of(), Set.of("order_time+", "client_passenger_name+",
                "client_passenger_lastname+", "client_passenger_secondname+"), c -> {
            if (!c.str("delivery_info").isEmpty()) return DeliveryApi.order(s, c);
            if (!c.str("type_request").equals("1")) throw new ApiServer.ApiError(4, "BAD_PARAM");
            String key = c.required("idempotent_key");
            for (JsonElement e : s.array("orders")) {
                if (key.equals(MainApi.str(e.getAsJsonObject(), "uuid"))) return created(e.getAsJsonObject());
            }
            return created(create(s, c, key));
        });

        s.api("getAccessibleCarModels", c -> {
            String tariffId = c.required("tariff_id");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.array("car_models")) {
                JsonObject m = e.getAsJsonObject();
                boolean ofTariff = false;
                for (JsonElement t : m.getAsJsonArray("tariff_ids")) ofTariff |= t.getAsString().equals(tariffId);
                if (!ofTariff) continue;
                JsonObject brand = new JsonObject();
                brand.addProperty("id", MainApi.str(m, "brand_id"));
                brand.addProperty("name", MainApi.str(m, "brand_name"));
                JsonObject model = new JsonObject();
                model.addProperty("id", MainApi.str(m, "model_id"));
                model.addProperty("name", MainApi.str(m, "model_name"));
                JsonObject item = new JsonObject();
                item.add("brand", brand);
                item.add("model", model);
                out.add(item);
            }
            return out;
        });
    }

    private static JsonObject created(JsonObject order) {
        JsonObject result = new JsonObject();
        result.add("order_id", order.get("order_id"));
        result.add("order_number", order.get("order_number"));
        result.add("type", order.get("status"));
        return result;
    }

    private static JsonObject create(ApiServer s, ApiServer.Call c, String key) {
        JsonArray addresses = addresses(c);
        List<double[]> route = route(addresses);
        long time = orderTime(c.str("order_time"));
        JsonObject cost = cost(s, c.required("tariff_id"), c.required("city_id"), route,
                decode(c.str("additional_options")), time);
        if (cost == null) throw new ApiServer.ApiError(4, "BAD_PARAM");
        long id = 1000, number = 0;
        for (JsonElement e : s.array("orders")) {
            id = Math.max(id, Long.parseLong(MainApi.str(e.getAsJsonObject(), "order_id")));
            number = Math.max(number, Long.parseLong(MainApi.str(e.getAsJsonObject(), "order_number")));
        }
        long now = System.currentTimeMillis() / 1000;
        boolean pre = time / 1000 > now;
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(id + 1));
        order.addProperty("order_number", String.valueOf(number + 1));
        order.addProperty("uuid", key);
        order.addProperty("order_type", "TAXI");
        order.addProperty("status", pre ? "pre_order" : "new");
        order.addProperty("status_id", pre ? "6" : "1");
        order.addProperty("status_name", pre ? "Pre-order" : "Searching for a car");
        order.addProperty("order_time", time / 1000);
        order.addProperty("create_time", now);
        order.addProperty("finish_time", "");
        order.addProperty("tariff_id", c.str("tariff_id"));
        order.addProperty("city_id", c.str("city_id"));
        order.addProperty("client_phone", c.str("client_phone"));
        order.addProperty("client_id", c.str("client_id"));
        order.addProperty("pay_type", c.str("pay_type"));
        order.addProperty("pan", c.str("pan"));
        order.addProperty("comment", decode(c.str("comment")));
        order.addProperty("passenger_name", c.str("client_passenger_name"));
        order.addProperty("passenger_phone", c.str("client_passenger_phone"));
        order.addProperty("unit_quantity", c.str("unit_quantity"));
        order.addProperty("except_car_models", decode(c.str("except_car_models")));
        order.add("summary_cost", cost.get("summary_cost"));
        order.add("detail_cost", cost);
        JsonArray stored = new JsonArray();
        for (JsonElement e : addresses) {
            JsonObject a = MainApi.pick(e.getAsJsonObject(), "city", "street", "house", "porch", "apt", "lat", "lon", "label");
            if (a.get("label").isJsonNull()) {
                // The taxi request sends the label as the street (the house only when there is no label).
                String house = MainApi.str(a, "house");
                a.addProperty("label", MainApi.str(a, "street") + (house.isEmpty() ? "" : ", " + house));
            }
            stored.add(a);
        }
        order.add("address", stored);
        order.add("car", JsonNull.INSTANCE);
        order.addProperty("rating", 0);
        s.array("orders").add(order);
        return order;
    }

    /**
     * The cost of a tariff of the city over the route: planting + per_km * km + per_minute * min,
     * at least min_cost, times night_factor at night, plus the options that the tariff has (price *
     * quantity; the app sends the chosen tariff's options with every tariff). Null when the tariff
     * is not of that city or has no rates.
     */
    static JsonObject cost(ApiServer s, String tariffId, String cityId, List<double[]> route, String options, long orderTime) {
        JsonObject tariff = find(s.array("tariffs"), "tariff_id", tariffId);
        JsonObject rates = find(s.array("tariff_rates"), "tariff_id", tariffId);
        if (tariff == null || rates == null || !cityId.equals(MainApi.str(tariff, "city_id")) || route.isEmpty()) {
            return null;
        }
        double km = km(route);
        long min = minutes(route);
        double ride = Math.max(rates.get("min_cost").getAsDouble(), rates.get("planting").getAsDouble()
                + rates.get("per_km").getAsDouble() * km + rates.get("per_minute").getAsDouble() * min);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(orderTime);
        int hour = at.get(Calendar.HOUR_OF_DAY);
        if (hour >= NIGHT_FROM && hour < NIGHT_TO) ride *= rates.get("night_factor").getAsDouble();
        double extra = 0;
        if (!options.isEmpty()) {
            for (JsonElement o : JsonParser.parseString(options).getAsJsonArray()) {
                JsonObject option = find(tariff.getAsJsonArray("options"), "option_id", MainApi.str(o.getAsJsonObject(), "option_id"));
                if (option == null) continue;
                extra += option.get("price").getAsDouble() * o.getAsJsonObject().get("quantity").getAsDouble();
            }
        }
        JsonObject cost = new JsonObject();
        cost.addProperty("summary_cost", String.valueOf(Math.round(ride + extra)));
        cost.addProperty("summary_distance", km);
        cost.addProperty("summary_time", min);
        cost.addProperty("city_cost", String.valueOf(Math.round(ride)));
        cost.addProperty("city_distance", km);
        cost.addProperty("city_time", min);
        cost.addProperty("planting_price", rates.get("planting").getAsString());
        cost.addProperty("city_next_km_price", rates.get("per_km").getAsString());
        cost.addProperty("additional_cost", String.valueOf(Math.round(extra)));
        cost.addProperty("is_fix", rates.get("is_fix").getAsBoolean() ? "1" : "0");
        return cost;
    }

    /** The "address" list of {"address":[…]}, sent URL-encoded once more than the wire does. */
    private static JsonArray addresses(ApiServer.Call c) {
        try {
            return JsonParser.parseString(decode(c.required("address"))).getAsJsonObject().getAsJsonArray("address");
        } catch (RuntimeException e) {
            if (e instanceof ApiServer.ApiError) throw e;
            throw new ApiServer.ApiError(4, "BAD_PARAM");
        }
    }

    private static List<double[]> route(JsonArray addresses) {
        List<double[]> points = new ArrayList<>();
        for (JsonElement e : addresses) {
            JsonObject a = e.getAsJsonObject();
            try {
                points.add(new double[]{Double.parseDouble(MainApi.str(a, "lat")), Double.parseDouble(MainApi.str(a, "lon"))});
            } catch (NumberFormatException ex) {
                throw new ApiServer.ApiError(4, "BAD_PARAM");
            }
        }
        return points;
    }

    /** Route length in km, one decimal. */
    static double km(List<double[]> route) {
        double km = 0;
        for (int i = 1; i < route.size(); i++) {
            km += GeoApi.km(route.get(i - 1)[0], route.get(i - 1)[1], route.get(i)[0], route.get(i)[1]);
        }
        return Math.round(km * 10) / 10.0;
    }

    /** Driving time in whole minutes (rounded up) at GeoApi.KMH. */
    static long minutes(List<double[]> route) {
        return (long) Math.ceil(km(route) / GeoApi.KMH * 60);
    }

    /** An order time "dd.MM.yyyy HH:mm:ss" in ms; now when empty. */
    private static long orderTime(String text) {
        if (text.isEmpty()) return System.currentTimeMillis();
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH).parse(text).getTime();
        } catch (ParseException e) {
            throw new ApiServer.ApiError(4, "BAD_PARAM");
        }
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (value.equals(MainApi.str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }
}
