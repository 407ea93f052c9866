/*
 * Sends a tip for an order's worker through IVeltalixApi.tipsForWorker and returns the raw
 * Response. The constructor takes the order id and uuid from the Order. It signs client id, client
 * phone, time, order id, tip type and tip value in alphabetical key order. loadDataFromNetwork
 * sends these together with the unsigned uuid and client metadata. The class also declares public
 * named integer codes.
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

public class PostTipsForWorker extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    public static final int NOT_SEND = 210;
    public static final int CLIENT_ID_OR_PHONE_IS_INCORRECT = 220;
    public static final int CLIENT_HAS_NO_ATTACHED_CARDS = 221;
    public static final int ORDER_PAYMENT_TYPE_NOT_CARD = 222;
    public static final int ORDER_NOT_COMPLETED_PAID = 223;
    public static final int TIP_TIME_IS_OVER = 224;
    public static final int ORDER_NOT_PAID = 225;

    /**
     * The tip values are kept as strings so the same objects go into the signature map and the
     * call; uuid is among them but is not signed.
     */
    private String orderId, time, uuid, clientId, clientPhone, tipsValue, tipsType;
    private String signature;
    private String versionclient;
    private String deviceid;
    private String lang;
    private String typeclient;
    private String appId;
    private String tenantid;

    public PostTipsForWorker(String app, String secretKey, Context context, String time,
                             Order order, String tenantid, String cId, String cPhone,
                             String tValue, String tType) {
        super(Response.class, IVeltalixApi.class);

        this.time = time;
        // The Order must be non-null because both its id and its uuid are read here.
        this.orderId = order.getOrderId();
        this.clientId = cId;
        this.clientPhone = cPhone;
        this.tipsValue = tValue;
        this.tipsType = tType;

        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("client_id", clientId);
        linkedHashMap.put("client_phone", clientPhone);
        linkedHashMap.put("current_time", time);
        linkedHashMap.put("order_id", orderId);
        // type comes before value to keep the keys alphabetical, and the call passes tipsType
        // before tipsValue in the same order.
        linkedHashMap.put("type", tipsType);
        linkedHashMap.put("value", tipsValue);

        this.uuid = order.getUuid();
        this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
        this.typeclient = "android";
        this.tenantid = tenantid;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);
        this.versionclient = "2.1.9";
        this.appId = app;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Unlike the other requests in these files, no extra fixed version string is passed here,
        // and versionclient comes right after typeclient.
        return getService().tipsForWorker(signature, typeclient, versionclient, tenantid, lang,
                deviceid, appId, uuid, clientId, clientPhone, time, orderId, tipsType, tipsValue);
    }
}
