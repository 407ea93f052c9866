/*
 * Builds a signed request that submits a referral code with a phone number and parses the response
 * body into a JSONObject. The constructor captures the time and signs code, current_time and phone
 * in that order. loadDataFromNetwork sends the stored values and turns the body bytes into a
 * string before parsing them as JSON.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GetReferralSystemCodeRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String typeclient;
    private String tenantid;
    private String lang;
    private String versionclient;
    private String deviceid;
    private String time;
    private String code;
    private String phone;
    private String appId;

    public GetReferralSystemCodeRequest(String appId, String pApiKey, Context pContext, String phone, String tenant_id, String code) {
        super(JSONObject.class, IVeltalixApi.class);
        this.time = String.valueOf(System.currentTimeMillis());
        this.phone = phone;
        this.code = code;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The code is signed in URL-encoded form, so "A B" is signed as "A+B", while
        // getReferralSystemCode receives the raw code. If encoding throws, the code key is missing
        // from the map and signing continues without it.
        try {
            map.put("code", URLEncoder.encode(code, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("current_time", time);
        map.put("phone", phone);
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
        Response response = getService().getReferralSystemCode(deviceid, signature, typeclient, tenantid, lang, versionclient, appId, "3.0.23", code, time, phone);
        // The cast assumes the body is a TypedByteArray. The bytes are decoded with the platform
        // default charset, and a body that is not a JSON object makes JSONObject throw out of this
        // method.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }
}
