/*
 * Builds a signed tariff-list request for a city, optionally narrowed to a phone number, and
 * parses the response body into a JSONObject. The caller supplies the timestamp, city, tenant, app
 * id and API key. Building the request also records the timestamp in app preferences.
 * loadDataFromNetwork sends the stored values to getTariffs.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.AppPreferences;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GetTariffsListRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String typeclient;
    private String tenantId;
    private String lang;
    private String versionclient;
    private String deviceid;
    private String time;
    private String city_id;
    private String phone;
    private String appId;

    public GetTariffsListRequest(String pAppId, String pApiKey, Context pContext, String currentTime, String city_id, String phoneTariff, String pTenantId) {
        super(JSONObject.class, IVeltalixApi.class);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("city_id", city_id);
        map.put("current_time", currentTime);
        // The phone is added only when it is non-null and non-empty. For null or "" it is neither
        // signed nor stored, and the phone field stays null for getTariffs.
        if (phoneTariff != null && !phoneTariff.isEmpty()) {
            map.put("phone", phoneTariff);
            this.phone = phoneTariff;
        }
        this.time = currentTime;
        this.city_id = city_id;
        this.signature = HashMD5.getSignature(map, pApiKey);
        this.typeclient = "android";
        this.tenantId = pTenantId;
        this.versionclient = "2.1.9";
        this.lang = pContext.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(pContext);
        this.appId = pAppId;

        // This runs at construction, before any network call, so "save_tariff" holds the time the
        // request was built even if it later fails or never runs. A null currentTime is saved as
        // the text "null".
        AppPreferences prefs = new AppPreferences(pContext);
        prefs.saveText("save_tariff", String.valueOf(currentTime));
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {
        Response response = getService().getTariffs(this.signature, this.typeclient, this.tenantId, this.lang, this.deviceid, this.versionclient, appId, "3.0.23", this.city_id, this.time, this.phone);
        // The body is cast to TypedByteArray, decoded with the default charset and parsed. A body
        // that is not a JSON object throws out of this method.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }
}
