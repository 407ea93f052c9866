/*
 * Reports a successful order rejection by posting a RejectOrderEvent once the server answers with
 * code 0.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.RejectOrderEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class RejectOrderListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject obj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos " + obj);
            // getString turns a numeric 0 into "0", so the code may come as a number or as a
            // string; any other code, or a missing one, posts nothing.
            if (obj.getString("code").equals("0")) {
                // The event always carries the fixed value "begin".
                EventBus.getDefault().post(new RejectOrderEvent("begin"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
