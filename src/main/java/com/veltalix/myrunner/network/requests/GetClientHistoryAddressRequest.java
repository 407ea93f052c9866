/*
 * Requests the client's address history for a city through IVeltalixApi. It signs the city, a
 * timestamp and, when present, the phone. The constructor captures the time, locale language and
 * device id, then builds the signature. loadDataFromNetwork passes the stored fields to the
 * service unchanged, so the values sent are the ones that were signed.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetClientHistoryAddressRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    /**
     * Epoch milliseconds, assigned when the object is created and before the constructor body
     * runs, so the signed and sent current_time are identical.
     */
    private String time = String.valueOf(System.currentTimeMillis());
    private String signature,phone,cityId;
    private String typeClient;
    private String tenantid;
    private String lang;
    private String versionclient;
    private String deviceid;
    private String appId;

    public GetClientHistoryAddressRequest(String appId, String apiKey, Context context,  String tenantId, String typeClient, String phone, String cityId) {
        super(Response.class,IVeltalixApi.class);
        LinkedHashMap<String,String> values = new LinkedHashMap<>();

        versionclient = "2.1.9";
        tenantid = tenantId;
        this.typeClient = typeClient;
        lang = context.getResources().getConfiguration().locale.getLanguage();
        deviceid =  GenUDID.getUDID(context);
        this.appId = appId;
        this.cityId = cityId;

        values.put("city_id",cityId);
        values.put("current_time",time);
        // The phone is kept and signed only when both phone and cityId are non-null. Otherwise the
        // phone field stays null, the signature covers only city_id and current_time, and null is
        // passed as the phone argument.
        if (phone != null && cityId != null) {
            this.phone = phone;
            values.put("phone",phone);
        }
        signature = HashMD5.getSignature(values,apiKey);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getClientHistoryAddress(
                deviceid,
                signature,
                typeClient,
                tenantid,
                lang,
                versionclient,
                appId,
                "3.0.23",
                cityId,
                time,
                phone);
    }
}
