/*
 * Reads the reply to an order-edit request and posts one EditOrderEvent in each handled case. The
 * event carries result.update_id when info is "OK"; otherwise it carries null, including on
 * transport failure or when the body cannot be parsed.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.EditOrderEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Posts the update id of an accepted edit request; a refused or failed request posts a null id.
 */
public class EditOrderListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
        EventBus.getDefault().post(new EditOrderEvent(null));
    }

    @Override
    public void onRequestSuccess(Response response) {
        // Stays null unless every lookup down to update_id succeeds; a JSONException midway leaves
        // it null, so subscribers see null as the single failure signal.
        String updateId = null;
        try {
            JSONObject json = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos " + json);
            if (json.getString("info").equals("OK")) {
                updateId = json.getJSONObject("result").getString("update_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EditOrderEvent(updateId));
    }
}
