/*
 * Turns a successful address-history response into locally stored history addresses, then posts a
 * completion event on the EventBus. The stored history is wiped and refilled only when the result
 * array is non-empty, and the whole list is saved in one DataBaseHelper transaction. Each entry
 * gets a label cleaned by normalizeLabel and an MD5 hash. A request failure or a JSON parse error
 * only prints the trace and posts no event.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.utils.DataBaseHelper;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ClientHistoryAddressListener implements RequestListener<Response> {

  private final String TAG = this.getClass()
      .getSimpleName();

  @Override
  public void onRequestFailure(SpiceException e) {
    e.printStackTrace();
  }

  @Override
  public void onRequestSuccess(Response response) {
    try {
      JSONObject apiResult = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
      Log.d(TAG, "Logos: " + apiResult.toString());
      JSONArray result = apiResult.getJSONArray("result");
      // An empty or null array leaves the stored history untouched, but the completion event below
      // is still posted.
      if (result != null && result.length() > 0) {
        Address.deleteAllAddressHistory();
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
          JSONObject jsonObject = result.getJSONObject(i);
          JSONObject addressObject = jsonObject.getJSONObject("address");
          Address address = new Address();
          address.setCity(addressObject.optString("city", ""));
          address.setHouse(addressObject.optString("house", ""));
          address.setLat(addressObject.optString("lat", ""));
          address.setLon(addressObject.optString("lon", ""));
          address.setType("house");
          address.setPorch(addressObject.optString("porch", ""));
          // Street keeps the label exactly as sent, while the label below drops the leading city:
          // city "Paris" and label "Paris, Main St 5" give the label "Main St 5".
          address.setStreet(addressObject.optString("label", ""));
          address.setLabel(normalizeLabel(address.getCity() + ", ", addressObject.optString("label", "")));
          address.setUseType("HISTORY");
          // The hash covers city, street, house and the normalized label, so entries with equal
          // values for all four get equal hashes.
          String hash = address.getCity() + address.getStreet() + address.getHouse() + address.getLabel();
          address.setHash(HashMD5.getHash(hash));
          addresses.add(address);
        }
        DataBaseHelper.executeTransactionFromList(addresses);
      }
      EventBus.getDefault().post(new RequestCompletedEvent(4));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only the first occurrence of city (passed with its ", " suffix) is removed. Pattern.quote
   * makes dots or brackets in a city name match literally. When there is no match, the label comes
   * back unchanged.
   */
  private String normalizeLabel(String city, String target) {
    if (target.contains(city)) {
      return target.replaceFirst(Pattern.quote(city), "");
    }
    return target;
  }

}
