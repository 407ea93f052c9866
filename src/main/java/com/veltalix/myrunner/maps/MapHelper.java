/*
 * Turns an order's addresses and route into a URL for a static map image, choosing Yandex or
 * Google from the profile's map setting. The Yandex URL draws the route as a polyline built from
 * the routes JSON, thinning long routes, and places one numbered marker per address. The Google
 * URL adds one lettered marker per address and draws the order's encoded polyline, adding the API
 * key from BusinessConstants. A JSON error while reading route points leaves the result null.
 */
package com.veltalix.myrunner.maps;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapHelper {

    public static Uri getStaticMapUri(Context context, Profile profile, List<Address> addresses, Order order, String routes) {

        // Google marker labels are single letters, one per address.
        String[] aToZ = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        StringBuilder builder = new StringBuilder();

        // Only the Google branch uses this encoded polyline; the Yandex branch draws from routes
        // instead.
        String encodedLine = order.getRoute();

        Uri uri = null;

        JSONArray fullRoute = null;
        // An empty or unparsable routes string leaves fullRoute null, so the Yandex map is drawn
        // with markers only and no polyline.
        if (!routes.isEmpty()) {
            try {
                fullRoute = new JSONArray(routes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // A setting of 3 selects Yandex; every other value falls through to Google.
            if (profile.getMap() == 3) {
                builder.append("https://static-maps.yandex.ru/1.x/?l=map&size=450,350&");

                if (fullRoute != null) {
                    List<Pair<String, String>> routePointsArray = new ArrayList<>();
                    for (int i = 0; i < fullRoute.length(); i++) {
                        JSONObject obj = fullRoute.getJSONObject(i);
                        routePointsArray.add(new Pair<>(obj.getString("lat"), obj.getString("lon")));
                    }

                    builder.append(routePointsArray.size() > 0 ? "pl=w:4,c:009245," : "pt=");

                    // Long routes are thinned out to keep the URL short
                    int step = routePointsArray.size() / 50;
                    int size = 0;

                    for (int i = 0; i < routePointsArray.size(); i++) {
                        if (routePointsArray.size() < 100) {
                            // Yandex expects longitude before latitude, so the pair is written
                            // second then first.
                            builder.append(routePointsArray.get(i).second).append(",").append(routePointsArray.get(i).first).append(",");
                        } else {
                            if (size % step == 0) {
                                builder.append(routePointsArray.get(i).second).append(",").append(routePointsArray.get(i).first).append(",");
                            }
                        }
                        size++;
                    }
                    // Removes the comma left after the last point.
                    builder.deleteCharAt(builder.length() - 1);
                    builder.append("&");
                }

                // Markers are numbered from 1 in address order and separated by "~".
                builder.append("pt=");

                if (addresses.size() > 1) {
                    for (int i = 0; i < addresses.size(); i++) {
                        builder.append(addresses.get(i).getLon()).append(",").append(addresses.get(i).getLat()).append(",pm2dgl").append(i + 1);
                        if (i != addresses.size() - 1) {
                            builder.append("~");
                        }
                    }
                } else {
                    // This path reads addresses.get(0), so at least one address is assumed.
                    builder.append(addresses.get(0).getLon()).append(",").append(addresses.get(0).getLat()).append(",pm2dgl1");
                }
                builder.append("&l=map,trf");
                uri = Uri.parse(builder.toString());
            } else {
                for (int i = 0; i < addresses.size(); i++) {
                    // Labels are taken from aToZ by position, so this branch covers up to 26
                    // addresses, lettered A onwards.
                    builder.append(String.format("&markers=color:black|label:%s|" + addresses.get(i).getLat() + "," + addresses.get(i).getLon(), aToZ[i]));
                }

                uri = Uri.parse("https://maps.googleapis.com/maps/api/staticmap?"
                        + builder
                        + "&size=450x350"
                        + "&language=" + Locale.getDefault().getLanguage()
                        + "&maptype=roadmap"
                        + "&path=color:0x4f4a9f%7Cweight:5%7Cenc:" + encodedLine
                        + "&key=" + BusinessConstants.getGoogleMapsKey(context)); //API_KEY
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the host and path are logged, leaving out the query string that holds the key.
        Log.d("TEST123", "MapHelper: " + (uri != null ? uri.getHost() + uri.getPath() : null));

        return uri;

    }

}
