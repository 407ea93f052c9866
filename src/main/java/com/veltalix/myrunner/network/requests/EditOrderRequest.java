/*
 * Builds a signed request that edits one running order's comment through IVeltalixApi.editOrder.
 * Every value, including the signature from HashMD5.getSignature over comment, current_time and
 * order_id with the API key, is fixed in the constructor. loadDataFromNetwork only forwards these
 * values.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

/**
 * Asks to change a running order (its comment for the driver); the reply holds the id of the
 * update, whose outcome GetEditOrderResultRequest reads.
 */
public class EditOrderRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private final String signature;
    private final String typeclient;
    private final String tenantid;
    private final String lang;
    private final String deviceid;
    private final String versionClient;
    private final String appId;
    private final String comment;
    private final String time;
    private final String orderId;

    public EditOrderRequest(String appId, String apiKey, Context context, String time, Order order, String comment, String tenantId) {
        super(Response.class, IVeltalixApi.class);
        this.time = time;
        // order must be non-null; only its id is kept.
        this.orderId = order.getOrderId();
        this.comment = comment;
        // A LinkedHashMap keeps this insertion order for getSignature: comment, current_time,
        // order_id.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("comment", this.comment);
        map.put("current_time", this.time);
        map.put("order_id", this.orderId);
        this.signature = HashMD5.getSignature(map, apiKey);
        this.typeclient = "android";
        this.tenantid = tenantId;
        // The language code of the device's current locale, such as "en", read once at
        // construction.
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);
        this.versionClient = "2.1.9";
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // comment, time and orderId are the same strings that were put into the signature map, so
        // changing one of them here without changing it there makes the sent values differ from
        // the signed ones.
        return getService().editOrder(signature, typeclient, tenantid, lang, deviceid, versionClient, appId, "3.0.23", comment, time, orderId);
    }
}
