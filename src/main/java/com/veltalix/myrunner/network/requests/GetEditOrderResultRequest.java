/*
 * Fetches the result of an order update, identified by updateId, as a raw Response. Unlike the
 * requests that read the clock, the timestamp comes from the caller. The same time string is
 * signed and sent, so the caller must pass exactly the value it wants the server to check. All
 * fields are final and set once in the constructor.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

/**
 * Reads the outcome of an order update; EditOrderResultListener parses it.
 */
public class GetEditOrderResultRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private final String signature;
    private final String typeclient;
    private final String tenantid;
    private final String lang;
    private final String deviceid;
    private final String versionClient;
    private final String appId;
    private final String time;
    private final String updateId;

    public GetEditOrderResultRequest(String appId, String apiKey, Context context, String time, String updateId, String tenantId) {
        super(Response.class, IVeltalixApi.class);
        // Taken as given, not generated, so a stale or badly formed time goes out unchanged.
        this.time = time;
        this.updateId = updateId;
        // The keys are inserted in alphabetical order, current_time then update_id, and the map
        // keeps that insertion order for signing.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_time", this.time);
        map.put("update_id", this.updateId);
        this.signature = HashMD5.getSignature(map, apiKey);
        this.typeclient = "android";
        this.tenantid = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);
        this.versionClient = "2.1.9";
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Here the signature comes first and the device id fifth, unlike the requests that open
        // with deviceId. The order must follow IVeltalixApi.getEditOrderResult.
        return getService().getEditOrderResult(signature, typeclient, tenantid, lang, deviceid, versionClient, appId, "3.0.23", time, updateId);
    }
}
