/*
 * Builds a Car from each element of the "result" array and posts them all in one CarFreeEvent.
 * Nothing is posted on failure, on a non-OK answer or when parsing throws, so the maps only hear
 * of lookups that worked.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.veltalix.myrunner.events.api.geo.CarFreeEvent;
import com.veltalix.myrunner.models.Car;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Parses the cars around point A and posts them as a CarFreeEvent for the maps.
 */
public class CarsListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Only logs the error; no event is posted for a failed lookup.
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject jsonResponse = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, jsonResponse.toString());
            if (jsonResponse.getString("info").equals("OK")) {
                List<Car> cars = new ArrayList<>();
                JSONArray jsonCars = jsonResponse.getJSONArray("result");
                // lat and lon are required: getDouble throws if either is missing, and the catch
                // then drops the whole list, not just that car.
                for (int i = 0; i < jsonCars.length(); i++) {
                    JSONObject car = jsonCars.getJSONObject(i);
                    // Optional fields get defaults: a missing number or class becomes an empty
                    // string, bearing becomes 0 and is_free becomes true; for example, {lat:1,
                    // lon:2} gives a free car heading 0.
                    cars.add(new Car(car.getDouble("lat"), car.getDouble("lon"), car.optString("number"),
                            car.optString("car_class_id"), (float) car.optDouble("bearing", 0),
                            car.optBoolean("is_free", true)));
                }
                // An empty result array still posts an event, with an empty list.
                EventBus.getDefault().post(new CarFreeEvent(cars));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
