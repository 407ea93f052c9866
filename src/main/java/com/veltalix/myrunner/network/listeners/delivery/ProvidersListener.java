/*
 * Handles one page of the provider list for a specialization. It reads the paging metadata and
 * builds a Provider for each item. Each provider's addresses are saved linked by provider id, then
 * the providers are stored in one transaction and posted with the page info in a
 * ProvidersListEvent. When info is not OK or result is not a JSON object, an event with a null
 * pager and a null provider list is posted instead. Both events carry the specialization id, or
 * "0" when none was given; network failures and parse errors are only logged.
 */
package com.veltalix.myrunner.network.listeners.delivery;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltalix.myrunner.events.api.client.delivery.ProvidersListEvent;
import com.veltalix.myrunner.models.base.Pager;
import com.veltalix.myrunner.models.delivery.Provider;
import com.veltalix.myrunner.models.delivery.ProviderAddress;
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

public class ProvidersListener implements RequestListener<Response> {
    /**
     * May be null; the events then report "0".
     */
    private String specializationId;

    public ProvidersListener(String specializationId) {
        this.specializationId = specializationId;
    }


    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response result) {
        try {
            JSONObject response = new JSONObject(new String(((TypedByteArray) result.getBody()).getBytes()));
            Log.d("Logos23", "GetProvidersListener: "+response.toString());
            // The instanceof check sends a non-object result, such as an array or a string, to the
            // else branch instead of letting getJSONObject throw.
            if(response.getString("info").equals("OK") && response.get("result") instanceof JSONObject){
                JSONObject resultJSON = response.getJSONObject("result");
                JSONArray items = resultJSON.getJSONArray("items");
                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC).create();

                // A missing "meta" object throws here, and the catch only logs it with no event.
                Pager pager = gson.fromJson(resultJSON.getJSONObject("meta").toString(), Pager.class);

                List<Provider> providers = new ArrayList<>();
                for (int i =0; i < items.length(); i++){
                    Provider provider = gson.fromJson(items.get(i).toString(), Provider.class);
                    // Addresses are read from the raw item JSON and saved at once, before the
                    // providers themselves are stored.
                    for (int j = 0; j < items.getJSONObject(i).getJSONArray("address").length(); j++){
                        ProviderAddress providerAddress = gson.fromJson(items
                                .getJSONObject(i)
                                .getJSONArray("address")
                                .get(j).toString(), ProviderAddress.class);
                        // Links each address through the provider id that Gson read from the same
                        // item.
                        providerAddress.setProviderId(provider.getProviderId());
                        providerAddress.save();
                    }
                    providers.add(provider);
                }

                // All providers are written together in one transaction after every address is
                // saved.
                DataBaseHelper.executeTransactionFromList(providers);

                EventBus.getDefault().post(new ProvidersListEvent(pager,
                        specializationId != null ? specializationId : "0",
                        providers));
            }else{
                EventBus.getDefault().post(new ProvidersListEvent(null,
                        specializationId != null ? specializationId : "0",
                        null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
