/*
 * Builds a signed RoboSpice request that calls the service's callbackToWorker method for one order
 * and returns the raw Response. The API key used for signing, the tenant and the app id all come
 * from the Profile returned by Profile.getProfile(). The signature covers current_time and then
 * order_id, and the same currentTime string is sent. Neither value may change after construction.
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

public class CallbackWorkerRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String appId;
    private String orderId;
    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String deviceId;
    private String versionClient;
    private String currentTime;

    public CallbackWorkerRequest(String orderId, Context context) {
        super(Response.class, IVeltalixApi.class);

        Profile profile = Profile.getProfile();
        // Milliseconds since the epoch, taken once at construction and used both for signing and
        // for sending.
        currentTime = String.valueOf(new Date().getTime());

        this.orderId = orderId;

        // Собираем данные для подписи запроса
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("current_time", currentTime);
        fields.put("order_id", orderId);

        signature = HashMD5.getSignature(fields, profile.getApiKey());
        typeClient = "android";
        tenantId = profile.getTenantId();
        lang = context.getResources().getConfiguration().locale.getLanguage();
        deviceId = GenUDID.getUDID(context);
        versionClient = "2.1.9";
        appId = profile.getAppId();
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Here the device id comes first in the argument list, unlike the other requests. The
        // argument order must follow the service method's declaration.
        return getService().callbackToWorker(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", currentTime, orderId);
    }
}
