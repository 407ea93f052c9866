/*
 * Builds a signed request for one delivery item by id. The constructor signs the current time and
 * item id with the profile's API key and gathers the device, language, tenant and app values.
 * loadDataFromNetwork then sends them through the getItem API call.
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

public class GetItemRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String appId;
    /**
     * Set by the field initializer when the request is created, before the constructor body reads
     * it, so the signed time and the sent time are the same value.
     */
    private String currentTime = String.valueOf(new Date().getTime());
    private String itemId;
    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String deviceId;
    private String versionClient;

    public GetItemRequest(Context context, Profile profile, String itemId) {
        super(Response.class, IVeltalixApi.class);

        this.itemId = itemId;

        LinkedHashMap<String, String> pData = new LinkedHashMap<>();
        // current_time then item_id, in alphabetical order, which the linked map keeps for the
        // signature.
        pData.put("current_time", currentTime);
        pData.put("item_id", itemId);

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
        return getService().getItem(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", currentTime, itemId);
    }
}
