package com.veltalix.myrunner.network.requests;

import android.util.Log;

import com.veltalix.myrunner.network.interfaces.IGeoVeltalixApi;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.LinkedHashMap;

import retrofit.client.Response;

/**
 * Reverse geocode request to the geo API: the address nearest to a point, signed with the same key
 * scheme as the other requests. The answer is read by ReverseListener.
 */
public class GetReverseRequest extends RetrofitSpiceRequest<Response, IGeoVeltalixApi> {

    private static final String TAG = GetReverseRequest.class.getSimpleName();

    private String cityId;
    private String format;
    private String hash;
    private String lang;
    private String lat;
    private String lon;
    private String radius;
    private String size;
    private String tenantId;
    private String typeApp;

    /**
     * @param radius search radius around the point, in kilometres (callers pass "0.1")
     * @param size   how many addresses to return (callers pass "1")
     */
    public GetReverseRequest(final String apiKey, final String cityId, final String lat, final String lon,
                             final String radius, final String size, final String tenantId, final String lang) {
        super(Response.class, IGeoVeltalixApi.class);

        this.cityId   = cityId;
        this.lat      = lat;
        this.lon      = lon;
        this.radius   = radius;
        this.size     = size;
        // type_app and format are fixed values, but they are signed like the caller's values.
        this.typeApp  = "client";
        this.tenantId = tenantId;
        this.format   = "veltalix";
        this.lang     = lang;

        // Собираем данные для подписи запроса
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The signed keys are the query names, in alphabetical order, the same order in which
        // they are sent.
        map.put("city_id", cityId);
        // Every query parameter except the hash is signed. A new parameter must go in at its
        // alphabetical place: "point.lat" sorts after "lang" and before "radius".
        map.put("format", format);
        map.put("lang", lang);
        map.put("point.lat", lat);
        map.put("point.lon", lon);
        map.put("radius", radius);
        map.put("size", size);
        map.put("tenant_id", tenantId);
        map.put("type_app", typeApp);

        // The hash is the only query parameter not in the map.
        this.hash = HashMD5.getSignature(map, apiKey);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Arguments bind by position to IGeoVeltalixApi.getReverseResult. They follow the same
        // alphabetical order, with hash between format and lang.
        final Response response = getService().getReverseResult(cityId, format, hash, lang, lat, lon, radius, size, tenantId, typeApp);
        // This logs the full request URL, signed hash included, at debug level.
        Log.d(TAG, "Logos loadDataFromNetwork: " + response.getUrl());
        return response;
    }
}
