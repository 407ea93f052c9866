/*
 * Handles the reply listing a provider's menu. Each entry of result.sections becomes a Section
 * tagged with the provider. Each of a section's items becomes a Product tagged with the provider
 * and section, and is saved only when no product with that id is stored yet for that section. The
 * sections are then written in one DataBaseHelper transaction and posted in a SectionListEvent.
 * Failures and unreadable replies are only logged, with no event posted.
 */
package com.veltalix.myrunner.network.listeners.delivery;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltalix.myrunner.events.api.client.delivery.SectionListEvent;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Section;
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

public class ProviderItemsListener implements RequestListener<Response> {
    private Context context;

    private String providerId;

    public ProviderItemsListener(Context context, String providerId) {
        this.context = context;
        this.providerId = providerId;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
    }
    @Override
    public void onRequestSuccess(Response result) {
        try {
            JSONObject response = new JSONObject(new String(((TypedByteArray) result.getBody()).getBytes()));
            Log.d("Logos234", "ProviderItemsListener: "+response.toString()+", providerId: "+providerId);
            if(response.getString("info").equals("OK")){
                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC).create();

                JSONArray sectionsJson = response.getJSONObject("result").getJSONArray("sections");
                List<Section> sectionList = new ArrayList<>();
                for (int i = 0; i< sectionsJson.length();i++){
                    Section section = gson.fromJson(sectionsJson.get(i).toString(), Section.class);
                    // The first section comes back selected; the others keep whatever checked
                    // value Gson read.
                    if(i == 0) section.setChecked(true);
                    section.setProviderId(providerId);
                    // Items are read from the section's raw JSON object rather than from the
                    // parsed Section.
                    JSONArray items = sectionsJson.getJSONObject(i).getJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        Product product = gson.fromJson(items.get(j).toString(), Product.class);
                        // An item without an "images" array throws here and abandons the whole
                        // reply.
                        product.setImagesJson(items.getJSONObject(j).getJSONArray("images").toString());
                        product.setProviderId(providerId);
                        product.setSectionId(section.getSectionId());
                        // An existing row for the same product and section is kept as it is, so
                        // repeated loads add no duplicates and do not refresh stored fields.
                        if(Product.getProduct(product.getProductId(), section.getSectionId()) == null) {
                            product.save();
                        }
                    }

                    sectionList.add(section);
                }

                // Sections are written only after all their products, so a failure partway leaves
                // products saved but no sections and no event.
                DataBaseHelper.executeTransactionFromList(sectionList);
                EventBus.getDefault().post(new SectionListEvent(sectionList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
