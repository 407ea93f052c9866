/*
 * Builds a signed, paged request for delivery providers in the profile's city, optionally narrowed
 * by provider, specialization or tariff id. The constructor signs the city, time, page and any
 * non-null filters with the profile's API key. loadDataFromNetwork then sends the same values,
 * along with device, language and tenant data, through the getProviders API call.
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

public class GetProvidersRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private final String appId;
    private final String cityId;
    private final String currentTime;
    private final String page;
    private final String providerId;
    private final String specializationId;
    private final String tariffId;
    private final String signature;
    private final String typeClient;
    private final String tenantId;
    private final String lang;
    private final String deviceId;
    private final String versionClient;

    public GetProvidersRequest(Context context, Profile profile, String page, String providerId, String specializationId, String tariffId) {
        super(Response.class, IVeltalixApi.class);

        this.cityId = profile.getCityId();
        // Captured once here so the signed and sent times match.
        this.currentTime = String.valueOf(new Date().getTime());
        this.page = page;
        this.providerId = providerId;
        this.specializationId = specializationId;
        this.tariffId = tariffId;

        // Keys are added in alphabetical order, which the linked map keeps for the signature.
        LinkedHashMap<String, String> pData = new LinkedHashMap<>();
        pData.put("city_id", cityId);
        pData.put("current_time", currentTime);
        pData.put("page", page);

        // A null filter is left out of the signed map but is still passed to the API call as null,
        // while an empty string is signed as a present value. For example, with only tariffId "5"
        // set, the signed keys are city_id, current_time, page and tariff_id.
        if (providerId != null) pData.put("provider_id", providerId);
        if (specializationId != null) pData.put("specialization_id", specializationId);
        if (tariffId != null) pData.put("tariff_id", tariffId);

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
        return getService().getProviders(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", cityId, currentTime, page, providerId, specializationId, tariffId);
    }


}
