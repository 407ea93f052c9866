/*
 * Requests the agreement page for a tenant. The constructor signs only the current time in
 * milliseconds with the API key and stores device, locale and app identifiers. loadDataFromNetwork
 * forwards them positionally to IVeltalixApi.getAgreementPage and returns the raw Retrofit
 * Response.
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

public class GetAgreementPageRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String signature;

    private String typeClient;
    private String tenantId;
    private String lang;
    private String versionClient;
    private String deviceId;
    private String appId;
    private String currentTime;

    public GetAgreementPageRequest(final String appId, final String apiKey, final Context context, final String tenantId) {
        super(Response.class, IVeltalixApi.class);

        // The timestamp is taken once at construction, so the signed value and the value sent
        // always match, even if execution is delayed.
        currentTime = String.valueOf(new Date().getTime());

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("current_time", currentTime);
        // current_time is the only signed field. Tenant, language, device and app id are sent
        // unsigned.
        this.signature = HashMD5.getSignature(map, apiKey);

        this.typeClient = "android";
        this.tenantId = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionClient = "2.1.9";
        this.deviceId = GenUDID.getUDID(context);
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {

        // The argument order is fixed by getAgreementPage's parameters; deviceId comes first here,
        // unlike the other requests.
        return getService().getAgreementPage(
                this.deviceId,
                this.signature,
                this.typeClient,
                this.tenantId,
                this.lang,
                this.versionClient,
                this.appId,
                "3.0.23",
                this.currentTime
        );
    }
}
