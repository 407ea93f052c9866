/*
 * Deletes a saved address by id for a phone number through IVeltalixApi.postDeleteOwnAddress and
 * returns the raw Response. The constructor signs current_time, id and phone in alphabetical key
 * order. loadDataFromNetwork sends those same three strings along with the unsigned tenant,
 * language, client type, version and app values.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class PostDeleteOwnAddress extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    private String phone, typeclient, lang, versionclient, appId, tenantid, id, signature;

    /**
     * The field initializer sets this before the constructor body signs it, so the signature and
     * the request both carry the moment of construction.
     */
    private String current_time = String.valueOf(new Date().getTime());
    private final String TAG = getClass().getSimpleName();

    public PostDeleteOwnAddress(Context context, String app, String secretKey,
                                String tenant, String pPhone, String id) {

        super(Response.class, IVeltalixApi.class);


        this.phone = pPhone;
        this.id = id;
        this.typeclient = "android";
        this.tenantid = tenant;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionclient = "2.1.9";
        this.appId = app;

        // The order current_time, id, phone is alphabetical and LinkedHashMap preserves it for
        // signing.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("current_time", current_time);
        linkedHashMap.put("id", this.id);
        linkedHashMap.put("phone", this.phone);

        this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().postDeleteOwnAddress(signature, tenantid, lang, typeclient, versionclient, appId,
                current_time, id, phone);
    }
}
