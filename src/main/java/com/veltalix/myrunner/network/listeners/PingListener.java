/*
 * Measures how far the device clock is from the server clock and stores that offset on the
 * Profile. The server time comes in seconds and is turned into milliseconds before it is
 * subtracted from the local time, and the difference is saved to the profile.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.models.Profile;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class PingListener implements RequestListener<Response> {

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
            // The server sends whole seconds, which are multiplied by 1000 to match Date.getTime.
            long serverLong = obj.getJSONObject("result").getLong("time")*1000;
            long currentTimeLong = new Date().getTime();
            // A positive value means the device clock is ahead; e.g. local 1700000005000 ms
            // against server 1700000000 s gives 5000.
            long inaccuracy = currentTimeLong - serverLong;
            Profile profile = Profile.getProfile();
            profile.setInaccuracy(inaccuracy);
            profile.save();
        } catch (JSONException e) {
            // On a parse error the profile keeps its earlier inaccuracy.
            e.printStackTrace();
        }
    }
}
