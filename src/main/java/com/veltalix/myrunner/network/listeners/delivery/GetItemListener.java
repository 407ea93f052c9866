/*
 * Handles the reply to a single-product request. It parses the result, copies the server's badge
 * data onto the product already stored for the given section, and attaches newly parsed types and
 * additives, saving each of them. It then posts the merged product in a ProductLoadedEvent. The
 * ids given at construction tag what is saved; the reply's own product id is used only to find the
 * stored product. Failures and unreadable replies are only logged, so no event follows them.
 */
package com.veltalix.myrunner.network.listeners.delivery;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltalix.myrunner.events.api.client.delivery.ProductLoadedEvent;
import com.veltalix.myrunner.models.delivery.Additive;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Type;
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

public class GetItemListener implements RequestListener<Response> {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Written into every saved Type and Additive, while the product itself is looked up by the id
     * in the reply.
     */
    private String productId;
    private String providerId;
    private String sectionId;

    public GetItemListener(String productId, String providerId, String sectionId) {
        this.productId = productId;
        this.providerId = providerId;
        this.sectionId = sectionId;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // No event is posted here; ProductLoadedEvent is sent only on success.
        spiceException.printStackTrace();
    }
    @Override
    public void onRequestSuccess(Response result) {
        try {
            JSONObject response = new JSONObject(new String(((TypedByteArray) result.getBody()).getBytes()));
            Log.d(TAG, "Logos: "+response.toString()+", sectionId: "+sectionId+", providerId: "+providerId);
            // Any other info value ends quietly with no event.
            if(response.getString("info").equals("OK")){
                // Final, transient and static fields are skipped, so only the models' plain
                // instance fields are filled from JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC).create();

                JSONObject resultObject = response.getJSONObject("result");
                Product productServer = gson.fromJson(resultObject.toString(), Product.class);
                // The product must already be stored for this section; if none is found the next
                // line throws NullPointerException, and the catch only logs it.
                Product product = Product.getProduct(productServer.getProductId(), sectionId);
                product.setBadgeId(productServer.getBadgeId());
                product.setBadge(productServer.getBadge());

                List<Type> types = new ArrayList<>();
                JSONArray typesJson = resultObject.getJSONArray("types");
                for (int j = 0; j< typesJson.length();j++){
                    Type type = gson.fromJson(typesJson.get(j).toString(), Type.class);
                    // Tagged with the constructor's productId, not the id from the reply.
                    type.setProductId(productId);
                    // Saved one at a time while parsing; an exception partway through leaves the
                    // earlier rows stored but posts nothing.
                    type.save();
                    types.add(type);
                }
                product.setTypesList(types);

                List<Additive> items = new ArrayList<>();
                JSONArray additionsJson = resultObject.getJSONArray("additive");
                for (int j = 0; j< additionsJson.length();j++){
                    Additive additive = gson.fromJson(additionsJson.get(j).toString(), Additive.class);
                    additive.setProductId(productId);
                    additive.save();
                    items.add(additive);
                }
                product.setAdditiveList(items);

                // Images are kept as raw JSON array text, not parsed into objects.
                product.setImagesJson(resultObject.getJSONArray("images").toString());
                product.setProviderId(providerId);
                product.setSectionId(sectionId);
                // The merged product is posted but not saved in this method.
                EventBus.getDefault().post(new ProductLoadedEvent(product));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
