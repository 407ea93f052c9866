/*
 * Creates a saved address for a phone number through IVeltalixApi.postCreateOwnAddress and returns
 * the raw Response. The constructor fills a blank street from the label, then signs URL-encoded
 * forms of the address fields plus time, phone and type, with keys in alphabetical order.
 * loadDataFromNetwork sends the plain field values from the same Address object and logs the
 * request URL. The timestamp is fixed at construction.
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

public class PostCreateOwnAddress extends RetrofitSpiceRequest<Response, IVeltalixApi> {
    /**
     * This is initialized before the constructor body runs, so the signing step below sees it.
     */
    private final String current_time = String.valueOf(new Date().getTime());

    private final String phone, typeclient, type, lang, versionclient, appId, tenantid;
    private final Address address;

    private String signature;

    private final String TAG = getClass().getSimpleName();

    public PostCreateOwnAddress(Context context, String app, String secretKey,
                                String tenant, String pPhone, String pType, Address pAddress) {

        super(Response.class, IVeltalixApi.class);

        this.phone = pPhone;
        this.typeclient = "android";
        this.tenantid = tenant;
        this.type = pType;
        // This changes the caller's Address: an empty street is replaced by the trimmed label, and
        // the request then sends that filled street too. getStreet() must not return null here.
        if (pAddress.getStreet().length() == 0) pAddress.setStreet(pAddress.getLabel().trim());
        this.address = pAddress;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.versionclient = "2.1.9";
        this.appId = app;

        try {

            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();

            // Each text field is encoded as UTF-8 form data and then "+" is turned into "%20", so
            // "Main St" is signed as "Main%20St" rather than "Main+St".
            linkedHashMap.put("apt", URLEncoder.encode(address.getApt(), "UTF-8").replace("+", "%20"));
            linkedHashMap.put("city", URLEncoder.encode(address.getCity(), "UTF-8").replace("+", "%20"));
            linkedHashMap.put("comment", URLEncoder.encode(address.getComment().trim(), "UTF-8").replace("+", "%20"));
            linkedHashMap.put("current_time", current_time);
            // Encoded backslashes ("%5C") are dropped from house.
            linkedHashMap.put("house", URLEncoder.encode(address.getHouse(), "UTF-8").replace("+", "%20").replaceAll("%5C", ""));
            linkedHashMap.put("housing", URLEncoder.encode(address.getHousing(), "UTF-8").replace("+", "%20"));
            // Label gets the same treatment as house, so a label "5\A" encodes to "5%5CA" and is
            // signed as "5A".
            linkedHashMap.put("label", URLEncoder.encode(address.getLabel(), "UTF-8").replace("+", "%20").replaceAll("%5C", ""));
            // Coordinates, phone and type are signed as given, without encoding.
            linkedHashMap.put("lat", address.getLat());
            linkedHashMap.put("lon", address.getLon());
            linkedHashMap.put("phone", phone);
            linkedHashMap.put("porch", URLEncoder.encode(address.getPorch(), "UTF-8").replace("+", "%20"));
            // The street is trimmed before encoding, and the call later sends it trimmed too.
            linkedHashMap.put("street", URLEncoder.encode(address.getStreet().trim(), "UTF-8").replace("+", "%20").replaceAll("%5C", ""));
            linkedHashMap.put("type", type);

            this.signature = HashMD5.getSignature(linkedHashMap, secretKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Comment and street are sent trimmed, as they are signed.
        Response response = getService().postCreateOwnAddress(signature, tenantid, lang, typeclient,
                versionclient, appId,
                address.getApt(), address.getCity(), address.getComment().trim(), current_time, address.getHouse(),
                address.getHousing(), address.getLabel(), address.getLat(), address.getLon(),
                phone, address.getPorch(), address.getStreet().trim(), type);
        Log.d(TAG, "Logos loadDataFromNetwork: " + response.getUrl());
        return response;
    }
}
