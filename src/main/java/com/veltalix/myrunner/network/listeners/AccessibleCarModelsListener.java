/*
 * Turns a successful car-model reply into CarModel objects tagged with the tariff id given at
 * construction, hands them to DataBaseHelper and then posts them on the default EventBus. Nothing
 * is stored or posted unless the top-level "info" equals "OK", and a failed request only prints
 * its stack trace.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.AccessibleCarModelsEvent;
import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.utils.DataBaseHelper;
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

public class AccessibleCarModelsListener implements RequestListener<Response> {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Copied into every CarModel built from a reply, so each model stays tied to the tariff it was
     * requested for.
     */
    private String tariffId;

    public AccessibleCarModelsListener(String tariffId){
        this.tariffId = tariffId;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();

    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject jsonObject = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, jsonObject.toString());
            if (jsonObject.getString("info").equals("OK")) {
                JSONArray array = jsonObject.getJSONArray("result");
                List<CarModel> carModels = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // The catch is per element, so an entry missing its brand or model object,
                    // name or id is skipped and the rest still load; two good entries and one
                    // broken one give a list of two.
                    try {
                        carModels.add(new CarModel(array.getJSONObject(i).getJSONObject("brand").getString("name"),
                                array.getJSONObject(i).getJSONObject("model").getString("name"),
                                array.getJSONObject(i).getJSONObject("brand").getString("id"),
                                array.getJSONObject(i).getJSONObject("model").getString("id"),
                                tariffId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The list goes to the database before the event is posted, and an empty "result"
                // array still reaches both calls.
                DataBaseHelper.executeTransactionFromList(carModels);

                EventBus.getDefault().post(new AccessibleCarModelsEvent(carModels));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
