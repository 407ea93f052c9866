/*
 * Sends the request that joins the client to the bonus programme and returns the raw Response. The
 * constructor takes the time once, signs it with the phone using the API key, and stores the fixed
 * and device fields. loadDataFromNetwork passes those stored values to activateBonusSystem. The
 * result is not parsed here.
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
 * Joins the client to the bonus programme, so that bonuses can pay for orders.
 */
public class PostActivateBonusSystemRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String versionClient;
    private String deviceId;
    private String appId;
    private String currentTime;
    private String phone;

    /**
     * The context serves only the locale and device id lookups below and is not kept.
     */
    public PostActivateBonusSystemRequest(String appId, String apiKey, Context context, String tenantId, String phone) {
        super(Response.class, IVeltalixApi.class);
        // Read once, so the value inside the signature and the current_time that is sent are the
        // same string.
        this.currentTime = String.valueOf(System.currentTimeMillis());
        this.phone = phone;
        // Signed in the order the server reads them: alphabetical.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_time", currentTime);
        map.put("phone", this.phone);
        this.signature = HashMD5.getSignature(map, apiKey);
        this.typeClient = "android";
        this.tenantId = tenantId;
        // Language code of the device's configured locale, for example "en".
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionClient = "2.1.9";
        this.deviceId = GenUDID.getUDID(context);
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Arguments are bound by position: deviceId, signature, the fixed fields, then
        // current_time and phone, as IVeltalixApi.activateBonusSystem declares.
        return getService().activateBonusSystem(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", currentTime, phone);
    }
}
