/*
 * Fetches one page of the client's order history as a raw Response. The constructor takes its
 * credentials from the stored profile rather than from arguments: client id, phone, API key,
 * tenant and app id. It signs the client id, phone, time and page with the profile's API key. The
 * profile must be filled before the request is built, because every field depends on it.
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

/**
 * A page of the profile's finished orders with their routes, returned raw (parsed by
 * HistoryOrdersListListener).
 */
public class GetOrdersHistoryRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    /**
     * Set by the field initializer before the constructor body runs, so it is ready when the map
     * is filled.
     */
    private final String currentTime = String.valueOf(new Date().getTime());
    private final String clientId;
    private final String clientPhone;
    private final String page;
    private final String signature;
    private final String typeClient;
    private final String tenantId;
    private final String lang;
    private final String deviceId;
    private final String versionClient;
    private final String appId;

    /**
     * The page is taken as an int and sent as its decimal text, for example 2 becomes "2".
     */
    public GetOrdersHistoryRequest(Context context, int page) {
        super(Response.class, IVeltalixApi.class);
        Profile profile = Profile.getProfile();
        this.clientId = profile.getClientId();
        this.clientPhone = profile.getPhone();
        this.page = String.valueOf(page);

        // Four keys in alphabetical order: client_id, client_phone, current_time, page. The map
        // keeps that order for the signature.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("client_id", clientId);
        map.put("client_phone", clientPhone);
        map.put("current_time", currentTime);
        map.put("page", this.page);
        // The API key is read from the profile here and is not stored; only the signature it
        // produces is kept.
        this.signature = HashMD5.getSignature(map, profile.getApiKey());
        this.typeClient = "android";
        this.tenantId = profile.getTenantId();
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceId = GenUDID.getUDID(context);
        this.versionClient = "2.1.9";
        this.appId = profile.getAppId();
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The positional order must follow IVeltalixApi.getOrdersHistory: signature first, then
        // the client id and phone before the time and page.
        return getService().getOrdersHistory(signature, typeClient, tenantId, lang, deviceId,
                versionClient, appId, "3.0.23", clientId, clientPhone, currentTime, page);
    }
}
