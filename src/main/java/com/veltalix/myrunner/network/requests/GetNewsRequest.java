/*
 * Builds a signed request for one page of news for the profile's city, runs it through RoboSpice's
 * Retrofit service and returns the raw Response. The constructor reads the shared Profile,
 * captures the current time once, and signs city, time and page with the profile's API key. It
 * stores every value that loadDataFromNetwork later passes unchanged to getNews.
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

public class GetNewsRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String versionClient;
    private String currentTime;
    private String deviceId;
    private String cityId;
    private String page;
    private String appId;

    public GetNewsRequest(Context context, int page) {
        super(Response.class, IVeltalixApi.class);
        Profile profile = Profile.getProfile();
        // Milliseconds since the epoch, kept as text so the signed value and the sent value are
        // the same string.
        currentTime = String.valueOf(new Date().getTime());

        this.cityId = profile.getCityId();
        this.page = String.valueOf(page);

        // Keys are inserted in alphabetical order, and LinkedHashMap keeps that order, so
        // getSignature receives city_id, current_time, page in exactly this sequence.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("city_id", this.cityId);
        map.put("current_time", currentTime);
        map.put("page", this.page);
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
        return getService().getNews(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", currentTime, cityId, page);
    }
}
