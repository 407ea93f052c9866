/*
 * Requests the tariff groups for the profile's city and parses the response body into a
 * JSONObject. The city and tenant come from the shared Profile, and the app id and API key come
 * from the caller. The constructor signs city_id and current_time, and loadDataFromNetwork sends
 * the same stored strings to getTariffGroupsList.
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

import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GetTariffGroupsListRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String typeclient;
    private String tenantid;
    private String lang;
    private String versionclient;
    private String deviceid;
    private String current_time;
    private String city_id;
    private String appId;

    public GetTariffGroupsListRequest(String appId, String pApiKey, Context pContext) {
        super(JSONObject.class, IVeltalixApi.class);
        Profile profile = Profile.getProfile();
        this.current_time = String.valueOf(new Date().getTime());
        // The city is read once and kept, so the signed city_id and the sent city_id cannot differ
        // even if the profile changes later.
        this.city_id = profile.getCityId();
        // Alphabetical insertion order, preserved by LinkedHashMap, decides the order getSignature
        // receives the pairs in.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("city_id", this.city_id);
        map.put("current_time", current_time);
        this.signature = HashMD5.getSignature(map, pApiKey);
        this.typeclient = "android";
        this.tenantid = profile.getTenantId();
        this.lang = pContext.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(pContext);
        this.versionclient = "2.1.9";
        this.appId = appId;
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {
        Response response = getService().getTariffGroupsList(this.deviceid, this.signature, this.typeclient, this.tenantid, this.lang, this.versionclient, appId, "3.0.23", this.city_id, this.current_time);
        // The body bytes are decoded and parsed as a JSON object. A ClassCastException or
        // JSONException here propagates to the caller.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }
}
