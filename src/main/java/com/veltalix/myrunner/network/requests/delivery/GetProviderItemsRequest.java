/*
 * Builds a signed request for the items of one delivery provider. The constructor signs the
 * current time and provider id with the profile's API key and collects the device, language,
 * tenant and app values. loadDataFromNetwork passes them to the getProviderItems API call.
 */
package com.veltalix.myrunner.network.requests.delivery;

import android.content.Context;

import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetProviderItemsRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String appId;
    /**
     * Set by the field initializer before the constructor body runs, so the time that is signed is
     * the time that is sent.
     */
    private String currentTime = String.valueOf(new Date().getTime());
    private String providerId;
    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String deviceId;
    private String versionClient;

    public GetProviderItemsRequest(Context context, Profile profile, String providerId) {
        super(Response.class, IVeltalixApi.class);

        this.providerId = providerId;

        LinkedHashMap<String, String> pData = new LinkedHashMap<>();
        // current_time then provider_id, in alphabetical order, which the linked map keeps for the
        // signature.
        pData.put("current_time", currentTime);
        pData.put("provider_id", providerId);

        this.signature = HashMD5.getSignature(pData, profile.getApiKey());
        this.typeClient = "android";
        this.tenantId = profile.getTenantId();
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceId = GenUDID.getUDID(context);
        this.versionClient = "2.1.9";
        this.appId = profile.getAppId();
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Passes the same currentTime and providerId that were signed, in the order the
        // getProviderItems method declares.
        return getService().getProviderItems(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", currentTime, providerId);
    }
}
