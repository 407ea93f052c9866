package com.veltalix.myrunner.network.interfaces;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit description of the geo API. It takes no headers: the signature travels as the "hash"
 * query parameter, and every other parameter is a signed one, under its signed name.
 */
public interface IGeoVeltalixApi {

    /**
     * Synchronous Retrofit call returning the raw Response. It blocks until the body arrives, so
     * it has to run off the main thread, as spice requests do. Query parameters are sent in the
     * order declared, and null ones are left out.
     */
    @GET("/getAutoCompleteResult")
    Response getAutoCompleteResult(@Query("city_id") String cityId,
                                   @Query("focus.point.lat") String lat,
                                   @Query("focus.point.lon") String lon,
                                   @Query("format") String format,
                                   @Query("hash") String hash,
                                   @Query("lang") String lang,
                                   @Query("tenant_id") String tenantId,
                                   @Query("text") String text,
                                   @Query("type_app") String typeApp,
                                   @Query("radius") String radius);

    /**
     * destinations is "lat,lon;lat,lon;...", origins is "lat,lon".
     */
    @GET("/getDistanceMatrixResult")
    Response getDistanceMatrixResult(@Query("city_id") String cityId,
                                     @Query("destinations") String destinations,
                                     @Query("hash") String hash,
                                     @Query("origins") String origins,
                                     @Query("tenant_id") String tenantId,
                                     @Query("type_app") String typeApp);

    /**
     * Reverse geocoding of one point: radius is in kilometres, size is the number of results.
     */
    @GET("/getReverseResult")
    Response getReverseResult(@Query("city_id") String cityId,
                              @Query("format") String format,
                              @Query("hash") String hash,
                              @Query("lang") String lang,
                              @Query("point.lat") String lat,
                              @Query("point.lon") String lon,
                              @Query("radius") String radius,
                              @Query("size") String size,
                              @Query("tenant_id") String tenantId,
                              @Query("type_app") String typeApp);
}
