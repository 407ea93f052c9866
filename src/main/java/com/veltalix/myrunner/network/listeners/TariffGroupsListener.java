/*
 * Turns the server's tariff-group reply into TariffGroup objects built from each element's
 * tariff_group_id and name. It hands the whole list to DataBaseHelper.executeTransactionFromList
 * and then posts a SaveTariffGroupsEvent carrying the same list. Only a code of "0" with an array
 * result is processed; other replies and network failures are only logged.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.events.api.client.SaveTariffGroupsEvent;
import com.veltalix.myrunner.models.TariffGroup;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.veltalix.myrunner.utils.DataBaseHelper;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TariffGroupsListener extends BaseRequestListener {

    private final String TAG = getClass().getSimpleName();

    public TariffGroupsListener(Context context) {
        super(context);
    }

    @Override
    public void onFailure(SpiceException spiceException) {
        // Failures post no event, so receivers get no notice in that case.
        spiceException.printStackTrace();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.d(TAG, "Logos: " + response.toString());
            if (response.getString("code").equals("0")) {
                // A result that is not an array is ignored, with no log entry and no event.
                if (response.get("result") instanceof JSONArray) {
                    JSONArray tariffGroupsJSonArray = response.getJSONArray("result");
                    List<TariffGroup> tariffGroupsArray = new ArrayList<>();

                    // An empty array still reaches the database call and the event, with an empty
                    // list.
                    for (int i = 0; i < tariffGroupsJSonArray.length(); i++) {
                        // A JSONException on any element aborts before the database call, so an
                        // array that is only partly valid saves nothing.
                        tariffGroupsArray.add(new TariffGroup((tariffGroupsJSonArray.getJSONObject(i).getString("tariff_group_id")), tariffGroupsJSonArray.getJSONObject(i).getString("name")));
                    }

                    DataBaseHelper.executeTransactionFromList(tariffGroupsArray);
                    EventBus.getDefault().post(new SaveTariffGroupsEvent(tariffGroupsArray));

                }
            } else {
                Log.d("TariffGroupsListener", "Request is failure");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
