package com.veltalix.myrunner.utils;

import android.util.Log;

import com.veltalix.myrunner.models.City;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the city whose polygon holds a point. Each city's polygon is its JSON text
 * "[[lat,lon],[lat,lon],...]"; a list of such rings ("[[[lat,lon],...],...]") is accepted too.
 */
public class DetectCity {
    private static final String TAG = "DetectCity";

    /**
     * Cities and polygons grow together, so index i in one always matches index i in the other.
     */
    private final List<City> cities = new ArrayList<>();
    /** Rings of each city, same order as cities; a ring is an array of {lat, lon}. */
    private final List<List<double[][]>> polygons = new ArrayList<>();

    public DetectCity(List<City> cities) {
        if (cities == null) {
            return;
        }
        for (City city : cities) {
            if (city == null) {
                continue;
            }
            List<double[][]> rings = new ArrayList<>();
            String polygon = city.getPolygon();
            if (polygon != null && !polygon.trim().isEmpty()) {
                try {
                    // Rings read before a parse error stay in the list, so a partly bad polygon
                    // still matches on its good rings.
                    collectRings(new JSONArray(polygon), rings);
                } catch (JSONException e) {
                    Log.w(TAG, "Bad polygon of city " + city.getCityId(), e);
                }
            }
            // The city is added even with no rings so the two lists stay aligned; such a city
            // never matches.
            this.cities.add(city);
            this.polygons.add(rings);
        }
    }

    /** The first city whose polygon holds the point, or null. */
    public City getCity(double lat, double lon) {
        // Cities are tried in list order, so where polygons overlap the earlier city wins. Any one
        // ring holding the point is enough.
        for (int i = 0; i < cities.size(); i++) {
            for (double[][] ring : polygons.get(i)) {
                if (contains(ring, lat, lon)) {
                    return cities.get(i);
                }
            }
        }
        return null;
    }

    /** An array of points is a ring; an array of arrays of points is a list of rings. */
    private static void collectRings(JSONArray array, List<double[][]> rings) throws JSONException {
        if (array.length() == 0) {
            return;
        }
        JSONArray first = array.getJSONArray(0);
        // Only the first element decides the nesting. An empty first element is read as a point
        // and throws.
        if (first.length() > 0 && first.get(0) instanceof JSONArray) {
            for (int i = 0; i < array.length(); i++) {
                collectRings(array.getJSONArray(i), rings);
            }
            return;
        }
        double[][] ring = new double[array.length()][];
        for (int i = 0; i < array.length(); i++) {
            JSONArray point = array.getJSONArray(i);
            // Values after the second one in a point are ignored.
            ring[i] = new double[]{point.getDouble(0), point.getDouble(1)};
        }
        // Fewer than three points enclose no area.
        if (ring.length >= 3) {
            rings.add(ring);
        }
    }

    /** Ray casting: counts the ring edges crossed by a ray from the point towards larger lon. */
    private static boolean contains(double[][] ring, double lat, double lon) {
        boolean inside = false;
        // j starts at the last point, so the closing edge back to the first point is tested too,
        // and a ring need not repeat its first point.
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            double latI = ring[i][0];
            double lonI = ring[i][1];
            double latJ = ring[j][0];
            double lonJ = ring[j][1];
            // Strict comparisons on both ends count a shared vertex once and never select an edge
            // with equal latitudes, so the division never divides by zero.
            if ((latI > lat) != (latJ > lat)
                    && lon < (lonJ - lonI) * (lat - latI) / (latJ - latI) + lonI) {
                inside = !inside;
            }
        }
        return inside;
    }
}
