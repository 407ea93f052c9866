/*
 * Handles the reply listing specializations: it reads result.meta into a Pager, maps each entry of
 * result.items to a Specialization, saves the list in one DataBaseHelper transaction and posts it
 * with the pager in a SpecializationListEvent. Nothing is posted when the request fails, when info
 * is not OK, or when parsing throws; those cases are only logged.
 */
package com.veltalix.myrunner.network.listeners.delivery;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltalix.myrunner.events.api.client.delivery.SpecializationListEvent;
import com.veltalix.myrunner.models.base.Pager;
import com.veltalix.myrunner.models.delivery.Specialization;
import com.veltalix.myrunner.utils.DataBaseHelper;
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

public class SpecializationsListener implements RequestListener<Response> {
    private Context context;

    public SpecializationsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response result) {
        try {
            JSONObject response = new JSONObject(new String(((TypedByteArray) result.getBody()).getBytes()));
            Log.d("Logos23", "GetSpecializationsListener: "+response.toString());
            if(response.getString("info").equals("OK")){
                // Excluding final, transient and static fields limits Gson to the models' plain
                // instance fields.
                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC).create();
                JSONObject resultJSON = response.getJSONObject("result");
                JSONArray items = resultJSON.getJSONArray("items");
                List<Specialization> list = new ArrayList<>();

                // Paging data from result.meta is posted together with the list; a missing "meta"
                // throws and ends with no event.
                Pager pager = gson.fromJson(resultJSON.getJSONObject("meta").toString(), Pager.class);

                for (int i =0; i < items.length(); i++){
                    // Each item is parsed from its own JSON text, keeping the server's order.
                    list.add(gson.fromJson(items.get(i).toString(), Specialization.class));
                }
                // Saved before posting, so the stored list matches the one subscribers receive; an
                // empty items array still posts an empty list.
                DataBaseHelper.executeTransactionFromList(list);
                EventBus.getDefault().post(new SpecializationListEvent(pager, list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
