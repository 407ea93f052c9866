/*
 * Builds a signed request for one order's details, with flags for the route line and photos, and
 * returns the raw Response. The caller supplies the app id, API key, tenant and timestamp; nothing
 * is read from Profile. The constructor fixes the photo flags, signs five parameters, and stores
 * the same strings that loadDataFromNetwork passes to getOrderInfo.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetOrderInfoRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    private String signature;
    private String deviceid;
    private String typeclient;
    private String versionClient;
    private String lang;
    private String appId;

    private String time;
    private String need_route_line;
    private String need_car_photo;
    private String need_driver_photo;
    private String order_id;
    private String tenantid;

    public GetOrderInfoRequest(String pAppId, String pApiKey, Context pContext, String currentTime, String need_route_line, String order_id, String tenantid) {
        super(Response.class, IVeltalixApi.class);
        this.time = currentTime;
        this.need_route_line = need_route_line;
        // Only the driver photo is requested
        String need_type = "driver_photo";
        // need_type is the constant "driver_photo", so the first case always runs: need_car_photo
        // becomes "false" and need_driver_photo becomes "true". If no case matched, both flags
        // would stay null.
        switch (need_type) {
            case "driver_photo":
                this.need_car_photo = "false";
                this.need_driver_photo = "true";
                break;
            case "car_photo":
                this.need_car_photo = "true";
                this.need_driver_photo = "false";
                break;
        }
        this.order_id = order_id;

        // Keys are added alphabetically and LinkedHashMap keeps that order. Every value signed
        // here is the same string later passed to getOrderInfo, so changing a field after this
        // point would make the sent value differ from the signed one.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_time", time);
        map.put("need_car_photo", need_car_photo);
        map.put("need_driver_photo", need_driver_photo);
        map.put("need_route_line", this.need_route_line);
        map.put("order_id", this.order_id);
        this.signature = HashMD5.getSignature(map, pApiKey);
        this.typeclient = "android";
        this.tenantid = tenantid;
        this.lang = pContext.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(pContext);
        this.versionClient = "2.1.9";
        this.appId = pAppId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getOrderInfo(signature, typeclient, tenantid, lang, deviceid, versionClient, appId, "3.0.23", time, need_car_photo, need_driver_photo, need_route_line, order_id);
    }
}
