/*
 * Turns the server's reply to a password request into a SignUpEvent that carries the password
 * result, the server code, the wait in seconds and the info string.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.SignUpEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SendPassRequestListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject obj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + obj);
            // These stay 0 unless info is "OK" and result is an object, so a refusal still posts
            // an event with zeros.
            int passResult = 0;
            int code = 0;
            int seconds = 0;
            if(obj.getString("info").equals("OK") && obj.get("result") instanceof JSONObject) {
                code = obj.getInt("code");
                JSONObject resultJsonObject = obj.getJSONObject("result");
                passResult = resultJsonObject.getInt("password_result");
                // optInt gives 0 seconds when wait_seconds is absent.
                seconds = resultJsonObject.optInt("wait_seconds");
            }
            // Code 22 forces the first value to 1 whatever password_result says; e.g. code 22 with
            // password_result 0 posts 1, 22.
            EventBus.getDefault().post(new SignUpEvent(code == 22 ? 1 : passResult, code, seconds, obj.getString("info")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
