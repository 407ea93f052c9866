/*
 * Builds a signed request that rejects an order. The constructor gathers the order id, comment,
 * time and status id, signs them with the API key, and collects the device, language and tenant
 * values. RoboSpice later calls loadDataFromNetwork on a worker thread, which passes every stored
 * value to the rejectOrder API call and returns the raw Retrofit response.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

public class RejectOrderRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    private static final String TAG = RejectOrderRequest.class.getSimpleName();

    private final String appId;
    private final String comment;
    private final String deviceid;
    private final String lang;
    private final String order_id;
    private final String signature;
    private final String uuid;
    private final String statusId;
    private final String time;
    private final String typeclient;
    private final String tenantid;

    public RejectOrderRequest(String appId, String apiKey, Context context, String comment, String time, Order order, String sid, String tenantId) {
        super(Response.class, IVeltalixApi.class);
        this.time = time;
        this.order_id = order.getOrderId();
        this.comment = comment;
        this.statusId = sid;
        // Keys go in alphabetical order, and the linked map keeps that order for the signature.
        // comment and sid must be non-null. When either is empty it is left out of the signed map
        // but is still sent to the call.
        LinkedHashMap<String, String> args = new LinkedHashMap<>();
        if (comment.length() > 0) {
            args.put("comment", this.comment);
        }
        args.put("current_time", this.time);
        args.put("order_id", this.order_id);
        if (sid.length() > 0) {
            args.put("status_id", this.statusId);
        }
        this.uuid = order.getUuid();
        this.signature = HashMD5.getSignature(args, apiKey);
        this.typeclient = "android";
        this.tenantid = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Sends the same time and order id that were signed, so the server can check the signature
        // against them.
        Response response = getService().rejectOrder(signature, typeclient, tenantid, lang, deviceid, uuid, appId, "3.0.23", comment, time, order_id, statusId);
        Log.d(TAG, "Logos " +response.getUrl());
        return response;
    }
}
