/*
 * Fetches settings with a request signed over only the current time and parses the response body
 * into a JSONObject. The app id and API key come from the caller, but the tenant comes from the
 * shared Profile, so Profile.getProfile() must return a usable profile before construction.
 * loadDataFromNetwork sends the stored values to getSettings.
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

public class GetSettingsRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String appId;
    private String typeclient;
    private String tenantid;
    private String lang;
    private String versionclient;
    private String deviceid;
    private String current_time;

    public GetSettingsRequest(Context pContext, String pAppId, String pApiKey) {
        super(JSONObject.class, IVeltalixApi.class);
        current_time = String.valueOf(new Date().getTime());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_time", current_time);
        // The profile is read after the map is built because only its tenant id is used, and the
        // tenant id is not part of the signed parameters.
        Profile profile = Profile.getProfile();
        this.signature = HashMD5.getSignature(map, pApiKey);
        this.typeclient = "android";
        this.tenantid = profile.getTenantId();
        this.lang = pContext.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(pContext);
        this.versionclient = "2.1.9";
        this.appId = pAppId;
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {
        Response response = getService().getSettings(this.deviceid, this.signature, this.typeclient, this.tenantid, this.lang, this.versionclient, appId, "3.0.23", this.current_time);
        // The body is assumed to be a TypedByteArray. Its bytes become a string that must hold a
        // JSON object, or JSONObject throws.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }
}
