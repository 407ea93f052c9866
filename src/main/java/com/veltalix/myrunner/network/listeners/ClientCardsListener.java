/*
 * Reads the raw Retrofit body as JSON and copies each element of its "result" array, as a string,
 * into the list posted in ClientCardsEvent. The "info" field is not checked, so any answer with a
 * result array counts.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.ClientCardsEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Posts the client's bound cards (masked numbers) as a ClientCardsEvent; an empty list when there
 * was no usable answer, so that a screen waiting for it stops waiting.
 */
public class ClientCardsListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
        EventBus.getDefault().post(new ClientCardsEvent(new ArrayList<>()));
    }

    @Override
    public void onRequestSuccess(Response response) {
        // Created before parsing, so whatever cards were read before a JSONException are still
        // posted.
        ArrayList<String> cards = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + obj);
            // optJSONArray gives null when "result" is missing or not an array, and the null check
            // in the loop then leaves the list empty.
            JSONArray result = obj.optJSONArray("result");
            for (int i = 0; result != null && i < result.length(); i++) {
                cards.add(result.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One post covers both a parsed answer and a parse error.
        EventBus.getDefault().post(new ClientCardsEvent(cards));
    }
}
