/*
 * Updates a saved address, identified by id, through IVeltalixApi.postUpdateOwnAddress and returns
 * the raw Response. The constructor signs URL-encoded address fields together with comment, time,
 * id, phone and type, in alphabetical key order. loadDataFromNetwork then sends the unencoded
 * values from the same Address plus the separate comment, and logs the request URL. Unlike the
 * create request, the comment arrives as its own parameter and neither street nor comment is
 * trimmed.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class PostUpdateOwnAddress extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private static final String TAG = PostUpdateOwnAddress.class.getSimpleName();

    /**
     * This is assigned before the constructor body, so the signature and the request share the
     * construction time.
     */
    private final String current_time = String.valueOf(new Date().getTime());

    private final String phone, id, typeclient, lang, versionclient, appId, tenantid, type, comment;
    private final Address address;


    private String signature;


    public PostUpdateOwnAddress(Context context, String app, String secretKey,
                                String tenant, String pPhone, String pId, String pType,
                                Address pAddress, String pComment) {

        super(Response.class, IVeltalixApi.class);

        this.phone = pPhone;
        this.id = pId;
        this.typeclient = "android";
        this.tenantid = tenant;
        this.type = pType;
        // The Address is held by reference and read again when the request runs, so changes made
        // to it after construction are sent but not signed.
        this.address = pAddress;
        this.comment = pComment;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionclient = "2.1.9";
        this.appId = app;

        try {

            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();

            // URLEncoder turns spaces into "+", which is then replaced, so "Flat 3" is signed as
            // "Flat%203".
            linkedHashMap.put("apt", URLEncoder.encode(address.getApt(), "UTF-8").replace("+", "%20"));
            linkedHashMap.put("city", URLEncoder.encode(address.getCity(), "UTF-8").replace("+", "%20"));
            linkedHashMap.put("comment", URLEncoder.encode(comment, "UTF-8").replace("+", "%20"));
            linkedHashMap.put("current_time", current_time);
            // House drops "%5C".
            linkedHashMap.put("house",  URLEncoder.encode(address.getHouse(), "UTF-8").replace("+", "%20").replaceAll("%5C", ""));
            linkedHashMap.put("housing",  URLEncoder.encode(address.getHousing(), "UTF-8").replace("+", "%20"));
            // id, lat, lon, phone and type are signed exactly as given, without encoding.
            linkedHashMap.put("id", id);
            linkedHashMap.put("label", URLEncoder.encode(address.getLabel(), "UTF-8").replace("+", "%20").replaceAll("%5C", ""));
            linkedHashMap.put("lat", address.getLat());
            linkedHashMap.put("lon", address.getLon());
            linkedHashMap.put("phone", phone);
            linkedHashMap.put("porch",  URLEncoder.encode(address.getPorch(), "UTF-8").replace("+", "%20"));
            // Like house and label, street loses encoded backslashes, so "7\B" is signed as "7B".
            linkedHashMap.put("street", URLEncoder.encode(address.getStreet(), "UTF-8").replace("+", "%20").replaceAll("%5C", ""));
            linkedHashMap.put("type", type);

            this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        Response response =  getService().postUpdateOwnAddress(signature, tenantid, lang, typeclient,
                versionclient, appId,
                address.getApt(), address.getCity(), comment, current_time, address.getHouse(),
                address.getHousing(), id, address.getLabel(), address.getLat(), address.getLon(),
                phone, address.getPorch(), address.getStreet(), type);
        Log.d(TAG, "Logos loadDataFromNetwork: " + response.getUrl());
        return response;
    }
}
