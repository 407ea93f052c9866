// Stand-in for the app's API server: the /geo/<method> handlers (IGeoVeltalixApi), written for
// tests and runs on this machine. Answers as the geo listeners parse them:
// {"results":[{"type","address":{city,street,house,label,lat,lon}}]} for geocoding and
// {"results":[[{"distance","duration"}]]} for the distance matrix. Geocoding works over the seed
// addresses of the state.
package com.veltalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class GeoApi {

    /** Speed used for the distance matrix durations. */
    static final double KMH = 30.0;
    static final int AUTOCOMPLETE_LIMIT = 10;

    private GeoApi() {
    }

    static void register(ApiServer s) {
        // The nearest seed addresses of the city (city_id, or the city whose polygon holds the
        // point) to point.lat/point.lon; none when the point lies outside that city. size: how
        // many (default 1). radius is not applied: the seed has few addresses, and a drag
        // anywhere in the city should still name a place.
        s.geo("getReverseResult", c -> {
            double lat = c.dbl("point.lat");
            double lon = c.dbl("point.lon");
            JsonObject city = cityOf(s, c.str("city_id"), lat, lon);
            List<JsonObject> found = new ArrayList<>();
            if (city != null && inside(city.getAsJsonArray("polygon"), lat, lon)) {
                found = addressesOf(s, MainApi.str(city, "city_id"));
                found.sort(byDistanceFrom(lat, lon));
            }
            int size = (int) c.dbl("size", 1);
            return results(found.subList(0, Math.min(size, found.size())));
        });

        // Seed addresses of the city whose text holds every word of `text`, nearest to the focus
        // point first. The app signs text URL-encoded but sends it raw.
        s.geo("getAutoCompleteResult", Set.of("text"), c -> {
            List<String> words = new ArrayList<>();
            for (String w : c.str("text").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!w.isEmpty()) words.add(w);
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : addressesOf(s, c.str("city_id"))) {
                String hay = String.join(" ", MainApi.str(a, "label"), MainApi.str(a, "street"),
                        MainApi.str(a, "house"), MainApi.str(a, "city")).toLowerCase(Locale.ROOT);
                if (!words.isEmpty() && words.stream().allMatch(hay::contains)) found.add(a);
            }
            if (!c.str("focus.point.lat").isEmpty() && !c.str("focus.point.lon").isEmpty()) {
                found.sort(byDistanceFrom(c.dbl("focus.point.lat"), c.dbl("focus.point.lon")));
            }
            return results(found.subList(0, Math.min(AUTOCOMPLETE_LIMIT, found.size())));
        });

        // origins and destinations are "lat,lon" points joined by ';'. results[i][j] is from
        // origin i to destination j: great-circle metres and seconds at KMH.
        s.geo("getDistanceMatrixResult", c -> {
            List<double[]> origins = points(c.required("origins"));
            List<double[]> destinations = points(c.required("destinations"));
            JsonArray rows = new JsonArray();
            for (double[] o : origins) {
                JsonArray row = new JsonArray();
                for (double[] d : destinations) {
                    double km = km(o[0], o[1], d[0], d[1]);
                    JsonObject cell = new JsonObject();
                    cell.addProperty("distance", Math.round(km * 1000));
                    cell.addProperty("duration", Math.round(km / KMH * 3600));
                    row.add(cell);
                }
                rows.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("results", rows);
            return out;
        });
    }

    private static JsonObject results(List<JsonObject> addresses) {
        JsonArray results = new JsonArray();
        for (JsonObject a : addresses) {
            JsonObject item = new JsonObject();
            item.addProperty("type", MainApi.str(a, "type"));
            item.add("address", MainApi.pick(a, "city", "street", "house", "label", "lat", "lon"));
            results.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return out;
    }

    /** Seed addresses of a city (all when cityId is empty). */
    private static List<JsonObject> addressesOf(ApiServer s, String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("addresses")) {
            if (cityId.isEmpty() || cityId.equals(MainApi.str(e.getAsJsonObject(), "city_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The city of that id, or (no id given) the first city whose polygon holds the point. */
    static JsonObject cityOf(ApiServer s, String cityId, double lat, double lon) {
        for (JsonElement e : s.array("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (cityId.isEmpty() ? inside(city.getAsJsonArray("polygon"), lat, lon)
                    : cityId.equals(MainApi.str(city, "city_id"))) {
                return city;
            }
        }
        return null;
    }

    /** Ray casting over a polygon of [lat, lon] pairs. */
    static boolean inside(JsonArray polygon, double lat, double lon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double yi = polygon.get(i).getAsJsonArray().get(0).getAsDouble();
            double xi = polygon.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = polygon.get(j).getAsJsonArray().get(0).getAsDouble();
            double xj = polygon.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    private static Comparator<JsonObject> byDistanceFrom(double lat, double lon) {
        return Comparator.comparingDouble(a -> km(lat, lon, MainApi.num(a, "lat"), MainApi.num(a, "lon")));
    }

    private static List<double[]> points(String joined) {
        List<double[]> out = new ArrayList<>();
        try {
            for (String p : joined.split(";")) {
                String[] ll = p.split(",");
                out.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
            }
        } catch (RuntimeException e) {
            throw new ApiServer.ApiError(4, "BAD_PARAM");
        }
        return out;
    }
}
