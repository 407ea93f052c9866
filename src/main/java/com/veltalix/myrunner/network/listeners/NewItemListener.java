/*
 * On success, maps the result object of an OK response to a NewItem with Gson and posts it as a
 * NewItemEvent. Any other info value, any parsing error and any request failure are only logged or
 * printed, and no event is posted.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltalix.myrunner.events.api.client.NewItemEvent;
import com.veltalix.myrunner.models.NewItem;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.lang.reflect.Modifier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NewItemListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try{
            String jsonStringBody = new String(((TypedByteArray) response.getBody()).getBytes());
            JSONObject jsonResponse = new JSONObject(jsonStringBody);

            Log.d(TAG, jsonResponse.toString());

            if(jsonResponse.getString("info").equals("OK")){
                // Gson skips transient and static fields by default; listing FINAL as well means
                // final fields of NewItem are never filled from the JSON.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                                Modifier.STATIC).create();
                JSONObject jsonItem = jsonResponse.getJSONObject("result");
                // The org.json object is turned back into text because Gson parses from the
                // string.
                NewItem item = gson.fromJson(jsonItem.toString(), NewItem.class);
                EventBus.getDefault().post(new NewItemEvent(item));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
