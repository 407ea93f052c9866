package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.utils.Validator;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Stores the tenant's city list (GetTenantCityListRequest) in place of the stored one, each city
 * with its polygon, and then posts RequestCompletedEvent(REQUEST_CODE).
 * <p>
 * Answer: {"code":0,"info":"OK","result":[{"city_id","city_name","currency","lat","lon","phone",
 * "polygon":[[lat,lon],...]}]}
 */
public class TenantCityListListener implements RequestListener<Response> {

    /**
     * Request code of the RequestCompletedEvent posted once the answer (or a failure) is handled.
     */
    public static final int REQUEST_CODE = 5;

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
        // The stored cities stay as they were.
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject jsonResponse = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + jsonResponse.toString());

            // Only a successful answer with a list replaces the stored cities.
            if (jsonResponse.getString("code").equals("0") && jsonResponse.get("result") instanceof JSONArray) {
                // getString turns a numeric code into text, so both 0 and "0" pass the check
                // above.
                JSONArray result = jsonResponse.getJSONArray("result");
                List<City> cities = new ArrayList<>();

                for (int i = 0; i < result.length(); i++) {
                    // A city without an id is skipped alone.
                    JSONObject jsonCity = result.optJSONObject(i);
                    // The id is checked before anything is built, so a city without an id leaves
                    // no partial row.
                    if (jsonCity == null || Validator.validateStr(jsonCity, "city_id").isEmpty()) {
                        continue;
                    }
                    City city = new City();
                    city.setCityId(Validator.validateStr(jsonCity, "city_id"));
                    city.setCityName(Validator.validateStr(jsonCity, "city_name"));
                    city.setCurrency(Validator.validateStr(jsonCity, "currency"));
                    city.setLat(Validator.validateDouble(jsonCity, "lat"));
                    city.setLon(Validator.validateDouble(jsonCity, "lon"));
                    city.setPhone(Validator.validateStr(jsonCity, "phone"));
                    // The polygon is kept as the JSON text of its [[lat,lon],...] array.
                    JSONArray polygon = jsonCity.optJSONArray("polygon");
                    // A missing polygon is stored as "", not "[]"; readers must accept both.
                    city.setPolygon(polygon != null ? polygon.toString() : "");
                    cities.add(city);
                }

                // The list is the tenant's whole list: cities missing from it are removed.
                ActiveAndroid.beginTransaction();
                try {
                    // Everything is wiped and rewritten inside one transaction, so an exception
                    // rolls back to the previous list. An empty result array removes every city.
                    new Delete().from(City.class).execute();
                    for (City city : cities) {
                        city.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            } else {
                Log.d(TAG, "Request is failure");
            }
        } catch (JSONException | NullPointerException e) {
            // Any error here leaves the stored cities as they were.
            e.printStackTrace();
        }

        // Posted after a stored list, a non-OK answer and an error alike.
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }
}
