/*
 * Parses the results array of a JSON response into Address objects, much as GeoListener does. The
 * differences are that the label is kept as received and the hash leaves out lat and lon. Only the
 * first address is posted on the default EventBus, as a ReverseEvent. The event also carries a
 * flag that tells whether any result parsed. If the body cannot be read, the flag is true and the
 * address is blank. Request failures print a stack trace and post nothing.
 */
package com.veltalix.myrunner.network.listeners.geo_listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.geo.ReverseEvent;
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

public class ReverseListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {

        JSONObject jsonResult;

        // Stays true unless at least one address parses, so subscribers can tell the blank
        // placeholder from a real result.
        boolean emptyAddress = true;
        ArrayList<Address> addresses = new ArrayList<>();
        JSONArray resultsArray = null;
        try {
            String body = new String(((TypedByteArray) response.getBody()).getBytes());
            jsonResult = new JSONObject(body);

            Log.d(TAG, "Logos " + jsonResult.toString());

            resultsArray = jsonResult.getJSONArray("results");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // A missing or unparsable body skips this loop and falls through to the blank placeholder
        // below.
        if (resultsArray != null && resultsArray.length() != 0) {
            for (int i = 0; i < resultsArray.length(); i++) {
                // An entry that throws while it is read is dropped silently, and the next entry
                // can still become the posted first address.
                try {
                    JSONObject result = new JSONObject(resultsArray.getString(i));
                    JSONObject jsonAddress = new JSONObject(Validator.validateStr(result, "address"));

                    Address address = new Address();
                    address.setType(Validator.validateStr(result, "type"));
                    address.setCity(Validator.validateStr(jsonAddress, "city"));
                    address.setStreet(Validator.validateStr(jsonAddress, "street"));
                    address.setHouse(Validator.validateStr(jsonAddress, "house"));

                    String cityPrefix = address.getCity() + ", ";

                    address.setLabel(Validator.validateStr(jsonAddress, "label"));
                    address.setLat(Validator.validateStr(jsonAddress, "lat"));
                    address.setLon(Validator.validateStr(jsonAddress, "lon"));
                    // Lat and lon are not part of this hash, so two results that differ only in
                    // coordinates hash the same.
                    address.setHash(HashMD5.getHash(address.getCity() + address.getStreet() + address.getHouse()
                            + address.getLabel()));

                    addresses.add(address);

                } catch (JSONException | NullPointerException e) {
                }
            }
        }

        // A blank Address fills an empty list so that get(0) below always has an element. With
        // zero parsed results, the event carries new Address() and true.
        if (addresses.isEmpty()) {
            addresses.add(new Address());
        } else {
            emptyAddress = false;
        }

        ReverseEvent reverseEvent = new ReverseEvent(addresses.get(0), emptyAddress);

        EventBus.getDefault().post(reverseEvent);
    }

    private String normalizeLabel(String prefix, String label){
        if(label.contains(prefix)){
            return label.replaceFirst(Pattern.quote(prefix), "");
        }else {
            return label;
        }
    }
}
