/*
 * Turns the reply to a card-binding request into one CreateCardEvent on the default EventBus. A
 * transport failure, a reply whose info is not "OK", and a body that fails to parse all post the
 * error form: a null id, the flag true and a null url. An OK reply posts result.order_id and
 * result.url with the flag false.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.CreateCardEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Posts the card binding the server opened: its order id and the payment page where the client
 * enters the card, or hasError when there is none.
 */
public class CreateClientCardListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
        EventBus.getDefault().post(new CreateCardEvent(null, true, null));
    }

    @Override
    public void onRequestSuccess(Response response) {
        // Starts as the error event, so a JSONException thrown before the replacement below leaves
        // it in place, and it is still posted.
        CreateCardEvent event = new CreateCardEvent(null, true, null);
        try {
            // The body bytes are decoded with the platform default charset and parsed as one JSON
            // object.
            JSONObject obj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + obj);
            if (obj.getString("info").equals("OK")) {
                JSONObject result = obj.getJSONObject("result");
                // Both fields are read before the event is built, so a reply missing either key
                // keeps the error event rather than posting half a result.
                event = new CreateCardEvent(result.getString("order_id"), false, result.getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(event);
    }
}
