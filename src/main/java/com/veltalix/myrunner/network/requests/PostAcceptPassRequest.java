/*
 * Submits a phone number and password through IVeltalixApi.acceptPassword, together with a city, a
 * push device token and an optional referral code, and returns the raw Response. The constructor
 * reads the device token from AppPreferences. It then signs the values in alphabetical key order
 * and stores them, so loadDataFromNetwork sends the same values that were signed.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.AppPreferences;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

public class PostAcceptPassRequest extends RetrofitSpiceRequest<Response,
        IVeltalixApi> {


    private int city_id;
    private String deviceToken;
    private String password;
    private String phone;
    private String time;

    private String signature;
    private String versionclient;
    private String type_client;
    private String lang;
    private String deviceid;
    private String appId;
    private String tenantid;
    private String referall;

    public PostAcceptPassRequest(String app, String secretKey, Context context, String phone,
                                 String password, int city_id, String time, String tenantid,
                                 String ref) {

        super(Response.class, IVeltalixApi.class);

        AppPreferences preferences = new AppPreferences(context);
        // The token is read before the map is built because it is both signed and sent.
        this.deviceToken = preferences.getText("device_token");

        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // The city is signed as its decimal string, so 12 becomes "12", while the call later
        // passes the int itself.
        linkedHashMap.put("city_id", String.valueOf(city_id));
        linkedHashMap.put("current_time", time);
        linkedHashMap.put("device_token", deviceToken);
        linkedHashMap.put("password", password);
        linkedHashMap.put("phone", phone);
        // With a null ref the referral key is left out of the signature and referall stays null,
        // so null is what reaches acceptPassword.
        if(ref != null) {
            linkedHashMap.put("referral_code", ref);
            referall = ref;
        }

        versionclient = "2.1.9";
        appId = app;
        this.phone = phone;
        this.password = password;
        this.city_id = city_id;
        this.time = time;
        this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
        this.type_client = "android";
        this.tenantid = tenantid;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The argument order here differs from the signing order; only the values, not their
        // positions, must match what was signed.
        return getService().acceptPassword(signature, type_client, tenantid, lang,
                deviceid, versionclient, appId, "3.0.23", city_id, time, deviceToken, password, phone, referall);
    }
}
