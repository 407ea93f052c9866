/*
 * Queries the geo service for address suggestions around a focus point. The constructor stores the
 * city, search text, coordinates, tenant and language, plus fixed format, app type and radius
 * values. It signs them into a hash through an ordered map, and loadDataFromNetwork passes them to
 * IGeoVeltalixApi.getAutoCompleteResult and returns the raw Response after logging its URL.
 */
package com.veltalix.myrunner.network.requests;

import android.util.Log;

import com.veltalix.myrunner.network.interfaces.IGeoVeltalixApi;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetAutoCompleteRequest extends RetrofitSpiceRequest<Response, IGeoVeltalixApi> {

    private static final String TAG = GetAutoCompleteRequest.class.getSimpleName();

    private String cityId;
    private String lat;
    private String lon;
    private String format;
    private String hash;
    private String lang;
    private String tenantId;
    private String text;
    private String typeApp;
    private String radius;

    public GetAutoCompleteRequest(final String apiKey, final String cityId, final String searchText, final String lat,
                                  final String lon, final String tenantId, final String lang) {
        super(Response.class, IGeoVeltalixApi.class);

        this.cityId   = cityId;
        this.text     = searchText;
        this.lat      = lat;
        this.lon      = lon;
        this.typeApp  = "client";
        this.tenantId = tenantId;
        this.format   = "veltalix";
        this.lang     = lang;
        // The search radius is fixed at "40" and is included in the signature.
        this.radius   = "40";

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        // Entries go in this exact order, with radius last after type_app; the order is what
        // getSignature receives.
        map.put("city_id", cityId);
        map.put("focus.point.lat", lat);
        map.put("focus.point.lon", lon);
        map.put("format", format);
        map.put("lang", lang);
        map.put("tenant_id", tenantId);
        try {
            // The signed text is the URL-encoded search string. If encoding fails, the text key is
            // simply absent from the signed map.
            map.put("text", URLEncoder.encode(searchText, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("type_app", this.typeApp);
        map.put("radius", this.radius);

        this.hash = HashMD5.getSignature(map, apiKey);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {

        // Arguments are positional and must follow getAutoCompleteResult's parameter order.
        final Response response = getService().getAutoCompleteResult(cityId, lat, lon, format, hash, lang, tenantId, text, typeApp, radius);

        Log.d(TAG, "Logos loadDataFromNetwork: " + response.getUrl());

        return response;
    }
}
