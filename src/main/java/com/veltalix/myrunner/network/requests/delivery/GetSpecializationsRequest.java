/*
 * Builds a signed, paged request for delivery specializations in the profile's city. The
 * constructor signs the city id, current time and page with the profile's API key and collects the
 * device, language and tenant values. loadDataFromNetwork sends them through getSpecializations.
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

public class GetSpecializationsRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String appId;
    private String cityId;
    private String currentTime;
    private String page;
    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String deviceId;
    private String versionClient;

    public GetSpecializationsRequest(Context context, Profile profile, String page) {
        super(Response.class, IVeltalixApi.class);

        this.cityId = profile.getCityId();
        // Taken once so the signed and sent times are identical.
        this.currentTime = String.valueOf(new Date().getTime());
        this.page = page;

        // city_id, current_time and page go in alphabetical order, which the linked map keeps for
        // the signature. page is signed even when it is empty.
        LinkedHashMap<String, String> pData = new LinkedHashMap<>();
        pData.put("city_id", cityId);
        pData.put("current_time", currentTime);
        pData.put("page", page);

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
        return getService().getSpecializations(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", cityId, currentTime, page);
    }


}
