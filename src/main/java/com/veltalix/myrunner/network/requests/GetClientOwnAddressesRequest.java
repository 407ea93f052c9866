/*
 * Fetches the client's own saved addresses through IVeltalixApi and logs the URL that was
 * requested. The constructor stamps the current time and signs it together with the phone using
 * the API key. It also gathers the device id, the locale language and fixed client type and
 * version values. loadDataFromNetwork sends those fields and returns the raw Response after
 * logging.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetClientOwnAddressesRequest extends RetrofitSpiceRequest<Response,IVeltalixApi> {

    private final String TAG = getClass().getSimpleName();

    //vars used in generation of URL from request
    private String tenantid;
    private String typeclient; // android
    private String phone; // client phone
    private String current_time;
    private String signature;
    private String deviceid;
    private String lang;
    private String versionclient;
    private String appId;

    public GetClientOwnAddressesRequest(Context context, String appId, String apiKey, String tenantId, String phone) {
        super(Response.class, IVeltalixApi.class);
        // Epoch milliseconds. This one string is both signed and sent, so it must not be
        // regenerated between those two steps.
        this.current_time = String.valueOf(new Date().getTime());
        this.phone = phone;
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("current_time", current_time);
        // Insertion order makes the signed sequence current_time, then phone.
        values.put("phone", this.phone);
        deviceid = GenUDID.getUDID(context);
        // Only current_time and phone go into the signature. The device id, tenant, language, app
        // id and version values are sent unsigned.
        signature = HashMD5.getSignature(values, apiKey);
        typeclient = "android";
        tenantid = tenantId;
        lang = context.getResources().getConfiguration().locale.getLanguage();
        versionclient = "2.1.9";
        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {

        Response response = getService().getClientOwnAddresses(
                deviceid,
                signature,
                typeclient,
                tenantid,
                lang,
                versionclient,
                appId,
                "3.0.23",
                current_time,
                phone);

        // Debug log of the URL Retrofit built from the arguments, useful for checking parameter
        // values. It is reached only when getClientOwnAddresses returns rather than throws.
        Log.d(TAG, "Logos loadDataFromNetwork URL: " + response.getUrl());
        return response;
    }
}
