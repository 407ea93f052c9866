/*
 * Posts a phone number with a caller-supplied timestamp to IVeltalixApi.sendPassword and returns
 * the raw Response. The constructor signs the timestamp and the phone in alphabetical key order
 * and stores both. loadDataFromNetwork then sends those exact strings along with the unsigned
 * client, tenant, locale, device and app values.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

public class PostSendPassRequest extends RetrofitSpiceRequest<Response,
        IVeltalixApi> {
    private String phone;

    private String currentTime;
    private String signature;
    private String versionClient;
    private String typeClient;
    private String lang;
    private String deviceId;
    private String appId;
    private String tenantId;

    public PostSendPassRequest(String app, String secretKey,
                               Context context, String phone, String cur_time, String tenantId) {

        super(Response.class, IVeltalixApi.class);

        Log.d("PostSendPass", "Phone: " + phone);

        // Only current_time and phone are signed; a further value added to the sendPassword call
        // stays unsigned unless it is also put here in key order.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("current_time", cur_time);
        linkedHashMap.put("phone", phone);

        this.phone = phone;
        // The caller's timestamp is stored unchanged so the sent time equals the signed one.
        this.currentTime = cur_time;
        this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
        this.typeClient = "android";
        this.tenantId = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceId = GenUDID.getUDID(context);
        this.versionClient = "2.1.9";
        this.appId = app;
    }
    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().sendPassword(signature, typeClient, tenantId, lang,
                deviceId, versionClient, appId, "3.0.23", currentTime, phone);
    }
}
