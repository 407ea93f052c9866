/*
 * On success, reads the result list of an OK response into NewItem objects and its meta object
 * into Meta with Gson. It wraps both in a News object and posts it as a NewsEvent. A non-OK info
 * value, any parsing error or a failed request posts no event; these are only logged or printed.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltalix.myrunner.events.api.client.NewsEvent;
import com.veltalix.myrunner.models.Meta;
import com.veltalix.myrunner.models.NewItem;
import com.veltalix.myrunner.models.News;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NewsListener implements RequestListener<Response> {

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
                // Fields marked final, transient or static are left out when Gson fills NewItem
                // and Meta.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                                Modifier.STATIC).create();
                List<NewItem> newsList = new ArrayList<>();
                // The list must sit at result.list; a missing key throws, and no event is posted.
                JSONArray jsonEvents = jsonResponse.getJSONObject("result").getJSONArray("list");
                for(int i = 0; i < jsonEvents.length(); i++){
                    // Each element is passed to Gson as its JSON text. An empty list still yields
                    // a News object with an empty list.
                    newsList.add(gson.fromJson(jsonEvents.getString(i), NewItem.class));
                }
                // The meta object is parsed after the list, so a missing meta drops the whole
                // event even when every item parsed.
                News news = new News(
                        newsList,
                        gson.fromJson(jsonResponse.getJSONObject("result").getJSONObject("meta").toString(),
                            Meta.class)
                );
                EventBus.getDefault().post(new NewsEvent(news));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
