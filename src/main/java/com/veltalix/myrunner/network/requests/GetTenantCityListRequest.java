/*
 * Builds a RoboSpice request that fetches a tenant's city list through IVeltalixApi.getCities and
 * returns the raw Retrofit Response. The constructor works out every value up front, including a
 * signature over the current time alone. loadDataFromNetwork, which RoboSpice runs when the
 * request executes, only forwards those stored values.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetTenantCityListRequest extends RetrofitSpiceRequest<Response,
        IVeltalixApi> {
    private String signature;
    private String deviceid;
    private String lang;
    private String appId;
    private String tenantId;
    private String time;
    private String typeclient;
    private String versionclient;

    public GetTenantCityListRequest(String appId, String secretKey, Context context,
                                    String cur_time, String tenantId) {
        super(Response.class, IVeltalixApi.class);

        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("current_time", cur_time);

        this.appId = appId;
        this.deviceid = GenUDID.getUDID(context);
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        // The signature covers only cur_time, so time must be sent as the same string that went
        // into the map; tenant, language, device and app values are sent unsigned.
        this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
        this.tenantId = tenantId;
        this.time = cur_time;
        this.typeclient = "android";
        this.versionclient = "2.1.9";

    }

    @Override
    public Response loadDataFromNetwork() {
        return getService().getCities(signature, typeclient, tenantId, lang,
                deviceid, versionclient, appId, "3.0.23", time);
    }
}
