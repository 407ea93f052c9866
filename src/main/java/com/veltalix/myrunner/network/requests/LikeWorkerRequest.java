/*
 * Sends a like or a dislike for an order's worker through IVeltalixApi.likeWorker and returns the
 * raw Response. The timestamp is taken when the object is created. This lets the constructor sign
 * it together with the like flag and the order id, and loadDataFromNetwork later sends exactly
 * those strings.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class LikeWorkerRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    private String like;
    private String orderId;

    /**
     * Field initializers run after super() and before the constructor body, so this value is
     * already set when it is signed; it holds milliseconds since the epoch as a decimal string.
     */
    private String current_time = String.valueOf(new Date().getTime());
    private String versionclient;
    private String deviceid;
    private String lang;
    private String typeclient;
    private String signature;
    private String appId;
    private String tenantId;

    public LikeWorkerRequest(String app, String secretKey, Context context, String orderId,
                             boolean isLike, String tenantId) {
        super(Response.class, IVeltalixApi.class);
        this.orderId = orderId;
        // The boolean becomes "1" or "0" because the signature map and the request both carry it
        // as a string.
        if (isLike)
            like = "1";
        else
            like = "0";

        // Keys are inserted in alphabetical order and LinkedHashMap keeps that order for the
        // signing step, so a new key belongs in its alphabetical position.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("current_time", current_time);
        linkedHashMap.put("like", like);
        linkedHashMap.put("order_id", orderId);

        this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
        this.typeclient = "android";
        this.tenantId = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);
        this.versionclient = "2.1.9";
        this.appId = app;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().likeWorker(signature, typeclient, tenantId, lang,
                deviceid, versionclient, appId, "3.0.23", current_time, like, orderId);
    }
}
