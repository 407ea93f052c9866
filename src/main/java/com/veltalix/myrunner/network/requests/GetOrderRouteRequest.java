/*
 * Fetches the route points of one order as a raw Response. A field initializer stamps the current
 * time. The constructor signs that time and the order id with the API key and stores the caller's
 * client type instead of a fixed "android". loadDataFromNetwork passes the stored values to
 * getOrderRoute.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

/**
 * The route points of one order, returned raw.
 */
public class GetOrderRouteRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    /**
     * Field initializers run right after super() and before the rest of the constructor body, so
     * currentTime is already set when the map below reads it.
     */
    private final String currentTime = String.valueOf(new Date().getTime());
    private final String orderId;
    private final String signature;
    private final String typeClient;
    private final String tenantId;
    private final String lang;
    private final String deviceId;
    private final String versionClient;
    private final String appId;

    public GetOrderRouteRequest(Context context, String appId, String apiKey, String orderId,
                                String tenantId, String typeClient) {
        super(Response.class, IVeltalixApi.class);
        this.orderId = orderId;

        // Keys go in alphabetical order, current_time before order_id, and the map keeps that
        // order for signing.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_time", currentTime);
        map.put("order_id", orderId);
        this.signature = HashMD5.getSignature(map, apiKey);
        // Whatever the caller passes is sent as given; it is not part of the signature.
        this.typeClient = typeClient;
        this.tenantId = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceId = GenUDID.getUDID(context);
        this.versionClient = "2.1.9";
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The signature comes first and deviceId fifth; the order must match
        // IVeltalixApi.getOrderRoute.
        return getService().getOrderRoute(signature, typeClient, tenantId, lang, deviceId,
                versionClient, appId, "3.0.23", currentTime, orderId);
    }
}
