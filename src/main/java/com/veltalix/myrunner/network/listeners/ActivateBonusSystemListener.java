/*
 * Reads the bonus-activation reply and posts an ActivateBonusSystemEvent carrying 1 when the
 * server's "code" is "0" and 0 for any other code.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.ActivateBonusSystemEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ActivateBonusSystemListener implements RequestListener<Response> {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // A failed request posts no event at all, so subscribers waiting for
        // ActivateBonusSystemEvent receive nothing.
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject json = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));

            Log.d(TAG, "Logos: " + json.toString());

            // A reply without a "code" key throws JSONException, so no event is posted, not even
            // one carrying 0.
            if (json.getString("code").equals("0")) {
                EventBus.getDefault().post(new ActivateBonusSystemEvent(1));
            } else {
                EventBus.getDefault().post(new ActivateBonusSystemEvent(0));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
