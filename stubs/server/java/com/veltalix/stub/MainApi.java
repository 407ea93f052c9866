// Stand-in for the app's API server: the /api/<method> handlers (IVeltalixApi), written for tests
// and runs on this machine. Each handler computes its result from the server state and the
// request; ApiServer wraps it in {"code":0,"info":"OK","result":…}.
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MainApi {

    private MainApi() {
    }

    static void register(ApiServer s) {
        s.api("getSettings", c -> {
            JsonObject result = new JsonObject();
            result.add("settings", s.state().get("settings").deepCopy());
            return result;
        });

        s.api("getPing", c -> {
            JsonObject result = new JsonObject();
            result.addProperty("time", System.currentTimeMillis() / 1000);
            return result;
        });

        s.api("getCities", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement city : s.array("cities")) {
                out.add(pick(city.getAsJsonObject(), "city_id", "city_name", "currency", "lat", "lon", "phone", "polygon"));
            }
            return out;
        });

        s.api("getTariffs", c -> {
            String cityId = c.required("city_id");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.array("tariffs")) {
                JsonObject t = e.getAsJsonObject();
                if (!cityId.equals(str(t, "city_id"))) continue;
                JsonObject tariff = pick(t, "tariff_id", "tariff_name", "description", "logo", "car_class_id",
                        "is_for_shop", "worker_position", "price_unit", "group_id", "city_id");
                JsonArray options = new JsonArray();
                for (JsonElement o : t.getAsJsonArray("options")) {
                    options.add(pick(o.getAsJsonObject(), "option_id", "name", "price", "logo", "max_item_count"));
                }
                tariff.add("options", options);
                out.add(tariff);
            }
            return out;
        });

        // Groups that have a tariff in the city (all groups when no city is given).
        s.api("getTariffGroupsList", c -> {
            String cityId = c.str("city_id");
            Set<String> used = new HashSet<>();
            for (JsonElement t : s.array("tariffs")) {
                if (cityId.isEmpty() || cityId.equals(str(t.getAsJsonObject(), "city_id"))) {
                    used.add(str(t.getAsJsonObject(), "group_id"));
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement g : s.array("tariff_groups")) {
                if (used.contains(str(g.getAsJsonObject(), "tariff_group_id"))) {
                    out.add(pick(g.getAsJsonObject(), "tariff_group_id", "name"));
                }
            }
            return out;
        });

        s.api("getDownloadLinks", c -> pick(s.state().getAsJsonObject("download_links"), "android", "ios"));

        s.api("getCars", c -> cars(s, c));
    }

    /**
     * Free cars of the city within radius (km, default 3) of from_lat/from_lon, nearest first;
     * filtered by car_class_id, worker_position, except_car_models (model ids) and
     * additional_options (every option id must be one the car offers) when given.
     */
    private static JsonElement cars(ApiServer s, ApiServer.Call c) {
        String cityId = c.required("city_id");
        double lat = c.dbl("from_lat");
        double lon = c.dbl("from_lon");
        double radiusKm = c.dbl("radius", 3.0);
        String carClass = c.str("car_class_id");
        String worker = c.str("worker_position");
        // Both arrive still URL-encoded once: the app encodes them before signing and sending.
        Set<String> except = new HashSet<>(List.of(decode(c.str("except_car_models")).split(",")));
        Set<String> options = new HashSet<>();
        String optionsJson = decode(c.str("additional_options"));
        if (!optionsJson.isEmpty()) {
            try {
                for (JsonElement o : JsonParser.parseString(optionsJson).getAsJsonArray()) {
                    options.add(str(o.getAsJsonObject(), "option_id"));
                }
            } catch (RuntimeException e) {
                throw new ApiServer.ApiError(4, "BAD_PARAM");
            }
        }

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (!cityId.equals(str(car, "city_id")) || !car.get("is_free").getAsBoolean()) continue;
            if (!carClass.isEmpty() && !carClass.equals(str(car, "car_class_id"))) continue;
            if (!worker.isEmpty() && !worker.equals(str(car, "worker_position"))) continue;
            if (except.contains(str(car, "model_id"))) continue;
            Set<String> offered = new HashSet<>();
            car.getAsJsonArray("option_ids").forEach(o -> offered.add(o.getAsString()));
            if (!offered.containsAll(options)) continue;
            if (GeoApi.km(lat, lon, num(car, "lat"), num(car, "lon")) > radiusKm) continue;
            found.add(car);
        }
        found.sort(Comparator.comparingDouble(car -> GeoApi.km(lat, lon, num(car, "lat"), num(car, "lon"))));
        JsonArray out = new JsonArray();
        for (JsonObject car : found) {
            out.add(pick(car, "car_id", "lat", "lon", "number", "car_class_id", "bearing", "is_free"));
        }
        return out;
    }

    // ---- small JSON helpers shared with GeoApi ----

    /** A copy of the given keys (a missing key is written as null). */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement v = from.get(k);
            out.add(k, v == null ? com.google.gson.JsonNull.INSTANCE : v.deepCopy());
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }
}
