/*
 * Builds a signed RoboSpice request for the service's getAccessibleCarModels call for one tariff
 * and returns the raw Retrofit Response. All values are computed in the constructor, and
 * loadDataFromNetwork passes them on in the argument order the service method declares. The
 * signature is taken over current_time and then tariff_id with the API key, so those two values
 * must stay the ones that are sent.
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

public class AccessibleCarModelsRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String signature;
    private String typeclient;
    private String tenantid;
    private String lang;
    private String deviceid;
    private String versionclient;
    private String appId;
    /**
     * Captured once when the object is built, so the signed and sent time is the creation time and
     * not the moment the request runs.
     */
    private String current_time = String.valueOf(new Date().getTime());
    private String tariff_id;

    public AccessibleCarModelsRequest(String appId, String apiKey, Context context, String tenantId, String tariffId) {
        super(Response.class, IVeltalixApi.class);

        tariff_id = tariffId;

        // Собираем данные для подписи запроса
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("current_time", current_time);
        fields.put("tariff_id", tariff_id);

        signature = HashMD5.getSignature(fields, apiKey);
        typeclient = "android";
        tenantid = tenantId;
        // Two-letter language code of the device's current locale, for example en.
        lang = context.getResources().getConfiguration().locale.getLanguage();
        deviceid = GenUDID.getUDID(context);
        versionclient = "2.1.9";
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getAccessibleCarModels(signature, typeclient, tenantid, lang, deviceid, versionclient, appId, "3.0.23", tariff_id, current_time);
    }
}
