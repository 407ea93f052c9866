/*
 * Base for listeners that parse a JSON response into Address objects and post them on the default
 * EventBus inside a GeoEvent that the subclass supplies. A subclass only passes its event to the
 * constructor. RoboSpice then calls onRequestSuccess, which reads the body, walks the results
 * array, builds one Address per entry and stores the list in that event before posting it. The
 * same event object is refilled and posted on every success. Failures are ignored and post
 * nothing.
 */
package com.veltalix.myrunner.network.listeners.geo_listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.geo.GeoEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.utils.HashMD5;
import com.veltalix.myrunner.utils.Validator;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class GeoListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    private GeoEvent event;

    GeoListener(GeoEvent event) {
        this.event = event;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
    }

    @Override
    public void onRequestSuccess(Response response) {

        JSONObject jsonResult;

        ArrayList<Address> addresses = new ArrayList<>();
        // Stays null when the body is missing or is not JSON with a results array, and then an
        // empty list is posted.
        JSONArray results = null;
        try {
            String body = new String(((TypedByteArray) response.getBody()).getBytes());
            jsonResult = new JSONObject(body);
            results = jsonResult.getJSONArray("results");
            Log.d(TAG, "GeoListener result: " + jsonResult.toString());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        if (results != null && results.length() != 0) {
            addresses = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                // An entry that throws while it is read is dropped silently, so the posted list
                // can be shorter than results.
                try {
                    JSONObject result = new JSONObject(results.getString(i));
                    JSONObject jsonAddress = new JSONObject(Validator.validateStr(result, "address"));

                    Address address = new Address();
                    address.setType(Validator.validateStr(result, "type"));
                    address.setCity(Validator.validateStr(jsonAddress, "city"));
                    address.setStreet(Validator.validateStr(jsonAddress, "street"));
                    address.setHouse(Validator.validateStr(jsonAddress, "house"));

                    String cityPrefix = address.getCity() + ", ";
                    // Strips the city from the label, so "Springfield, Main St 5" with city
                    // "Springfield" becomes "Main St 5".
                    address.setLabel(normalizeLabel(cityPrefix, Validator.validateStr(jsonAddress, "label")));
                    address.setLat(Validator.validateStr(jsonAddress, "lat"));
                    address.setLon(Validator.validateStr(jsonAddress, "lon"));
                    // The hash is built from city, street, house, the stripped label, lat and lon,
                    // so results with equal values in all six get the same hash.
                    address.setHash(HashMD5.getHash(address.getCity() + address.getStreet() + address.getHouse()
                            + address.getLabel() + address.getLat() + address.getLon()));

                    addresses.add(address);
                } catch (JSONException | NullPointerException e) {
                }
            }
        }
        event.setAddresses(addresses);
        EventBus.getDefault().post(event);
    }

    /**
     * Removes only the first occurrence of the prefix, wherever it appears in the label.
     * Pattern.quote makes regex characters in the city name match literally.
     */
    private String normalizeLabel(String prefix, String label){
           if(label.contains(prefix)){
               return label.replaceFirst(Pattern.quote(prefix), "");
           }else {
               return label;
           }
    }
}
