/*
 * Builds the smallest signed request: only the current time is signed. getPing receives that time
 * with the device, tenant, language and app identifiers and returns the raw Response. The caller
 * supplies the app id, API key and tenant instead of reading them from Profile.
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

public class GetPingRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String signature;
    private String typeclient;
    private String tenantid;
    private String lang;
    private String versionclient;
    private String deviceid;
    private String current_time;
    private String appId;

    public GetPingRequest(String appId, String pApiKey, Context pContext, String tenant_id) {
        super(Response.class, IVeltalixApi.class);
        current_time = String.valueOf(new Date().getTime());
        // The signature covers only current_time, so instances built at different milliseconds
        // sign different input.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_time", current_time);
        signature = HashMD5.getSignature(map, pApiKey);
        typeclient = "android";
        tenantid = tenant_id;
        lang = pContext.getResources().getConfiguration().locale.getLanguage();
        versionclient = "2.1.9";
        deviceid = GenUDID.getUDID(pContext);
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getPing(deviceid, signature, typeclient, tenantid, lang, versionclient, appId, "3.0.23", current_time);
    }
}
