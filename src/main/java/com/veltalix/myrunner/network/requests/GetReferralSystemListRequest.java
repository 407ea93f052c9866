/*
 * Builds a signed request for the referral list and parses the response body into a JSONObject.
 * The caller supplies the app id, API key, tenant and an optional phone. The constructor signs the
 * current time, plus the phone when one is given, and loadDataFromNetwork passes the same stored
 * values to getReferralSystemList.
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

public class GetReferralSystemListRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String typeclient;
    private String tenantid;
    private String lang;
    private String versionclient;
    private String deviceid;
    private String time;
    private String phone;
    private String appId;

    public GetReferralSystemListRequest(String appId, String pApiKey, Context pContext, String tenant_id, String phone) {
        super(JSONObject.class, IVeltalixApi.class);
        this.time = String.valueOf(System.currentTimeMillis());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_time", time);
        // A null phone is neither signed nor stored, so the phone field stays null for the
        // request. An empty string is not null, so it is still signed and sent.
        if (phone != null) {
            this.phone = phone;
            map.put("phone", phone);
        }
        this.versionclient = "2.1.9";
        this.appId = appId;
        this.signature = HashMD5.getSignature(map, pApiKey);
        this.typeclient = "android";
        this.tenantid = tenant_id;
        this.lang = pContext.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(pContext);
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {
        Response response = getService().getReferralSystemList(deviceid, signature, typeclient, tenantid, lang, versionclient, appId, "3.0.23", time, phone);
        // The body bytes are decoded as a string and parsed. A non-object body makes JSONObject
        // throw, and the exception leaves loadDataFromNetwork.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }
}
