/*
 * Converts the saved-address reply into OwnAddress objects, each wrapping an Address built from
 * the entry's nested "address" object, and posts them as a ClientAddressListEvent. A missing or
 * null "result" posts an empty list instead. When "info" equals "OK", a ClientAddressEvent follows
 * the list event. A JSONException while reading entries ends the method before either event is
 * posted.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.ClientAddressEvent;
import com.veltalix.myrunner.events.api.client.ClientAddressListEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.OwnAddress;
import com.veltalix.myrunner.utils.HashMD5;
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

public class ClientAddressesListener implements RequestListener<Response> {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject jsonObject = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + jsonObject);
            // isNull is true both for a missing key and for JSON null, so both lead to the empty
            // list below.
            if(!jsonObject.isNull("result")) {
                JSONArray array = jsonObject.getJSONArray("result");
                ArrayList<OwnAddress> addresses = new ArrayList<>();
                if (array.length()>0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject innerJSON = array.getJSONObject(i);
                        String id = innerJSON.optString("id");
                        String type = innerJSON.optString("type");
                        String label = innerJSON.optString("label");
                        JSONObject addressJSON = innerJSON.getJSONObject("address");
                        OwnAddress address = new OwnAddress();
                        Address addr = new Address();
                        addr.setCity(addressJSON.optString("city", ""));
                        addr.setHouse(addressJSON.optString("house", ""));
                        addr.setLat(addressJSON.optString("lat", ""));
                        addr.setLon(addressJSON.optString("lon", ""));
                        addr.setType("house");
                        addr.setPorch(addressJSON.optString("porch", ""));
                        // Street and label both come from the address "label"; only the label has
                        // the city prefix removed.
                        addr.setStreet(addressJSON.optString("label", ""));
                        // For city "Springfield" and label "Springfield, Main St 5", the stored
                        // label becomes "Main St 5".
                        addr.setLabel(normalizeLabel(addr.getCity() + ", ", addressJSON.optString("label", "")));
                        // getString throws when "comment" is absent. The "null" check filters a
                        // JSON null, which getString returns as the text "null", and leaves the
                        // comment unset.
                        if (addressJSON.getString("comment").length() > 0 && !addressJSON.getString("comment").equals("null")) {
                            addr.setComment(addressJSON.optString("comment", ""));
                        }
                        addr.setUseType("SAVED");
                        // The hash is computed after normalization from city, street, house and
                        // the stripped label, so changing any of them changes the hash.
                        addr.setHash(HashMD5.getHash(addr.getCity() + addr.getStreet() + addr.getHouse() + addr.getLabel()));
                        address.setAddress(addr);
                        address.setAddressId(id);
                        address.setLabel(label);
                        address.setType(type);
                        addresses.add(address);
                    }
                }
                EventBus.getDefault().post(new ClientAddressListEvent(addresses));
            }
            else
                EventBus.getDefault().post(new ClientAddressListEvent(new ArrayList<OwnAddress>()));

            // This is checked after the list event, so a reply lacking "info" still posts the list
            // before the JSONException is thrown.
            if (jsonObject.getString("info").equals("OK")) {
                EventBus.getDefault().post(new ClientAddressEvent());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Strips the first occurrence of the city prefix from the label
    private String normalizeLabel(String city, String label) {
        // Pattern.quote makes every character of the city literal for replaceFirst. Only the first
        // match is removed, wherever it sits, so "Oak, 2 Oak, St" with "Oak, " becomes "2 Oak,
        // St".
        if (label.contains(city)) {
            return label.replaceFirst(Pattern.quote(city), "");
        }
        return label;
    }
}
