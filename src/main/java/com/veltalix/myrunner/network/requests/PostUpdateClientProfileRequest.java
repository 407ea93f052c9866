/*
 * Saves the client's name, surname and e-mail and returns the server's answer parsed as JSON. The
 * constructor signs five values with the API key: time, e-mail, name, phone and surname. It keeps
 * them with the fixed and device fields. loadDataFromNetwork sends them in the same order and
 * decodes the body. Every value sent must be the one that was signed, so the stored fields are not
 * changed after construction.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Saves the client's name, surname and e-mail; the answer is the saved profile.
 */
public class PostUpdateClientProfileRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String typeClient;
    private String tenantId;
    private String lang;
    private String versionClient;
    private String deviceId;
    private String appId;
    private String currentTime;
    private String email;
    private String name;
    private String phone;
    private String surname;

    public PostUpdateClientProfileRequest(String appId, String apiKey, Context context, String tenantId, String phone, String name, String surname, String email) {
        super(JSONObject.class, IVeltalixApi.class);
        // Read once, so the signed current_time and the sent current_time are the same text.
        this.currentTime = String.valueOf(System.currentTimeMillis());
        this.email = email;
        this.name = name;
        this.phone = phone;
        this.surname = surname;
        // Signed in the order the server reads them: alphabetical.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Five keys: current_time, email, name, phone, surname. The LinkedHashMap keeps this
        // insertion order for signing, and the call below passes the values in that order too.
        map.put("current_time", currentTime);
        map.put("email", this.email);
        map.put("name", this.name);
        map.put("phone", this.phone);
        map.put("surname", this.surname);
        this.signature = HashMD5.getSignature(map, apiKey);
        this.typeClient = "android";
        this.tenantId = tenantId;
        // Language code of the device's configured locale, such as "en".
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionClient = "2.1.9";
        this.deviceId = GenUDID.getUDID(context);
        this.appId = appId;
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {
        // Arguments are positional and must follow IVeltalixApi.updateClientProfile, with the five
        // signed values last in their signed order.
        Response response = getService().updateClientProfile(deviceId, signature, typeClient, tenantId, lang, versionClient, appId, "3.0.23", currentTime, email, name, phone, surname);
        // The body is decoded with the platform default charset. A body that is not a
        // TypedByteArray makes the cast throw, and text that is not a JSON object makes JSONObject
        // throw; both propagate to the caller.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }
}
