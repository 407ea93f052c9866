/*
 * Asks whether the card binding for an order is finished and returns the raw Response. The
 * constructor signs the client id, time, order id and phone with the API key and stores them next
 * to the fixed and device fields. loadDataFromNetwork sends those four values in the same order
 * they were signed. The time is the construction time, not the send time.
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
 * Asks whether the card binding of the given order was completed.
 */
public class PostCheckClientCardRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String versionClient;
    private String deviceId;
    private String appId;
    private String clientId;
    private String currentTime;
    private String orderId;
    private String phone;

    public PostCheckClientCardRequest(String appId, String apiKey, Context context, String tenantId, String clientId, String orderId, String phone) {
        super(Response.class, IVeltalixApi.class);
        // Decimal milliseconds since the epoch; it is taken once, so the signed and sent values
        // agree.
        this.currentTime = String.valueOf(System.currentTimeMillis());
        this.clientId = clientId;
        this.orderId = orderId;
        this.phone = phone;
        // Signed in the order the server reads them: alphabetical.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Four keys: client_id, current_time, order_id, phone. The map keeps this insertion order,
        // and the same order is used for the query arguments below.
        map.put("client_id", this.clientId);
        map.put("current_time", currentTime);
        map.put("order_id", this.orderId);
        map.put("phone", this.phone);
        this.signature = HashMD5.getSignature(map, apiKey);
        this.typeClient = "android";
        this.tenantId = tenantId;
        // Language code of the device's configured locale, such as "en".
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionClient = "2.1.9";
        this.deviceId = GenUDID.getUDID(context);
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The positional order must follow IVeltalixApi.checkClientCard, with the four signed
        // values last and in their signed order.
        return getService().checkClientCard(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", clientId, currentTime, orderId, phone);
    }
}
