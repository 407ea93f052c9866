/*
 * Requests a new item by id through IVeltalixApi. It takes the city, API key, tenant and app id
 * from Profile.getProfile() rather than from constructor arguments. The constructor signs the city
 * id and a fresh timestamp, then collects the device id, language and fixed client values.
 * loadDataFromNetwork passes these to the service along with the id.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetNewItemRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    private String lang;
    private String tenantId;
    private String signature;
    private String cityId;
    private String currentTime;
    private String deviceId;
    private String typeClient;
    private String versionClient;
    private String id;
    private String appId;

    public GetNewItemRequest(Context context, String id) {
        super(Response.class, IVeltalixApi.class);
        // The profile must be non-null when this request is built. Every profile-derived value is
        // read once here, so later profile changes do not affect this request.
        Profile profile = Profile.getProfile();
        this.currentTime =  String.valueOf(new Date().getTime());
        this.cityId = profile.getCityId();
        this.id = id;

        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("city_id", cityId);
        values.put("current_time", currentTime);
        // The signature covers only city_id and current_time, in that order. The id is sent but is
        // not part of the signed values.
        signature = HashMD5.getSignature(values, profile.getApiKey());
        typeClient = "android";
        tenantId = profile.getTenantId();
        lang = context.getResources().getConfiguration().locale.getLanguage();
        deviceId = GenUDID.getUDID(context);
        versionClient = "2.1.9";
        appId = profile.getAppId();
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getNewItem(deviceId,
                signature,
                typeClient,
                tenantId,
                lang,
                versionClient,
                appId,
                "3.0.23",
                currentTime,
                cityId,
                id);
    }
}
