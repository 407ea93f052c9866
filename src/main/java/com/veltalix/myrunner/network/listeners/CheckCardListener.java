/*
 * Posts a CheckCardEvent carrying the integer "code" from the card-check reply.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.CheckCardEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CheckCardListener implements RequestListener<Response> {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // A failed request posts no CheckCardEvent, unlike an unreadable reply.
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        int code;
        try {
            JSONObject json = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos " + json);
            // getInt accepts a number or a numeric string; anything else throws and falls to the
            // catch.
            code = json.getInt("code");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // Any unreadable reply becomes code 1, so the event is still posted; for example, a
            // body without "code" gives CheckCardEvent(1).
            code = 1;
        }

        EventBus.getDefault().post(new CheckCardEvent(code));
    }
}
