/*
 * Asks IVeltalixApi.getClientBalances for a client's balances in one city and returns the body
 * parsed into a JSONObject, so its listener receives parsed JSON rather than a raw Response. All
 * fields are set once in the constructor and only forwarded by loadDataFromNetwork. The timestamp
 * is taken at construction, not when the request runs.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Requests the client's personal and bonus balances in a city.
 */
public class GetClientBalances extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String versionClient;
    private String deviceId;
    private String appId;
    private String cityId;
    private String currentTime;
    private String phone;

    public GetClientBalances(String appId, String apiKey, Context context, String tenantId, String cityId, String phone) {
        super(JSONObject.class, IVeltalixApi.class);
        // Milliseconds since the epoch as a decimal string of about 13 digits; the same string is
        // signed and sent.
        this.currentTime = String.valueOf(System.currentTimeMillis());
        this.cityId = cityId;
        this.phone = phone;
        // Signed in the order the server reads them: alphabetical.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("city_id", this.cityId);
        map.put("current_time", currentTime);
        map.put("phone", this.phone);
        this.signature = HashMD5.getSignature(map, apiKey);
        this.typeClient = "android";
        this.tenantId = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionClient = "2.1.9";
        this.deviceId = GenUDID.getUDID(context);
        this.appId = appId;
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {
        // deviceId is passed first here, before the signature, unlike in EditOrderRequest.
        Response response = getService().getClientBalances(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", cityId, currentTime, phone);
        // A body that is not JSON throws JSONException out of loadDataFromNetwork, which RoboSpice
        // reports through onRequestFailure rather than as a success.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }
}
