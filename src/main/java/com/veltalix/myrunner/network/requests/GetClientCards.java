/*
 * Builds a RoboSpice request that fetches the client's cards through the IVeltalixApi Retrofit
 * service and returns the raw Response. The constructor does all the preparation: it stores the
 * caller's values, reads the device language and signs client id, time and phone with the API key.
 * loadDataFromNetwork, run later by RoboSpice, only forwards those stored fields.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetClientCards extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String tenantid;
    private String clientId;
    private String currentTime;
    private final String lang;
    private String phone;
    private String appId;
    private String signature;
    private String typeClient;
    private String versionclient;

    public GetClientCards(Context context, String appId, String apiKey, String clientId, String currentTime, String phone, String tenantid, String typeClient) {
        super(Response.class, IVeltalixApi.class);
        this.tenantid = tenantid;
        this.clientId = clientId;
        this.currentTime = currentTime;
        // Language code of the device locale, such as "en". It is read once here, so a later
        // locale change does not reach this request.
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.phone = phone;
        this.appId = appId;
        this.typeClient = typeClient;

        // LinkedHashMap keeps insertion order, so the signed sequence is client_id, current_time,
        // phone. Reordering these puts changes the signature input.
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("client_id", clientId);
        values.put("current_time", currentTime);
        values.put("phone", phone);

        // The time is supplied by the caller, not generated here. The same fields are later passed
        // to the service, so the signed values and the sent values agree.
        this.signature = HashMD5.getSignature(values, apiKey);
        versionclient = "2.1.9";
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getClientCards(
                signature,
                tenantid,
                lang,
                typeClient,
                versionclient,
                appId,
                "3.0.23",
                clientId,
                currentTime,
                phone);
    }
}
