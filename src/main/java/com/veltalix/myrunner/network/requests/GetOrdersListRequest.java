/*
 * Builds a signed request for a page of the client's orders within a start and end date, with
 * optional page size, photo and route flags, and a status group, and returns the raw Response. The
 * client id and phone come from the shared Profile, while the app id and API key come from the
 * caller. The constructor converts numbers to strings, signs them in alphabetical key order, and
 * loadDataFromNetwork sends the stored fields to getOrderList.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;

import retrofit.client.Response;

public class GetOrdersListRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private final String signature;
    private final String tenantId;
    private final String lang;
    private final String versionClient;
    private final String typeClient;
    private final String clientId;
    private final String clientPhone;
    private final String currentTime;
    private final String endDate;
    private final String needCarPhoto;
    private final String needDriverPhoto;
    private final String page;
    /**
     * Not final because it is assigned only for a positive page size; otherwise it stays null.
     */
    private String pageSize;
    private final String routePolyline;
    private final String needRouteLine;
    private final String startDate;
    private final String statusGroup;
    private final String timeType;
    private final String appId;

    public GetOrdersListRequest(String pAppId, String pApiKey, long startDate, long endDate, String need_car_photo, String need_driver_photo,
                                String need_route_line, int page, int pageSize, String route_polyline, String statusGroup, String timeType, Context pContext) {
        super(Response.class, IVeltalixApi.class);

        Profile profile = Profile.getProfile();

        this.clientId = profile.getClientId();
        this.clientPhone = profile.getPhone();
        this.currentTime = String.valueOf(new Date().getTime());
        // Dates arrive as long values and are sent as their decimal text; the same text is signed.
        this.endDate = String.valueOf(endDate);
        this.needCarPhoto = need_car_photo;
        this.needDriverPhoto = need_driver_photo;
        this.needRouteLine = need_route_line;
        this.page = String.valueOf(page);
        // For example, pageSize 20 gives "20", which is both signed and sent. pageSize 0 or below
        // leaves the field null, keeps page_size out of the signature map, and passes null to
        // getOrderList.
        if (pageSize > 0)
            this.pageSize = String.valueOf(pageSize);
        this.routePolyline = route_polyline;
        this.startDate = String.valueOf(startDate);

        this.statusGroup = statusGroup;
        this.timeType = timeType;

        // The LinkedHashMap keeps insertion order, so the keys are added alphabetically from
        // client_id to time_type.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("client_id", profile.getClientId());
        map.put("client_phone", this.clientPhone);
        map.put("current_time", this.currentTime);
        map.put("end_date", this.endDate);
        map.put("need_car_photo", this.needCarPhoto);
        map.put("need_driver_photo", this.needDriverPhoto);
        map.put("need_route_line", this.needRouteLine);
        map.put("page", this.page);
        if (pageSize > 0)
            map.put("page_size", this.pageSize);
        map.put("route_polyline", this.routePolyline);
        map.put("start_date", this.startDate);
        // The signed status_group is the URL-encoded form with any commas replaced by "&", while
        // getOrderList receives the unmodified statusGroup field. If encoding throws, status_group
        // is left out of the signature map and construction continues.
        try {
            map.put("status_group", URLEncoder.encode(this.statusGroup, "UTF-8").replaceAll(",", "&"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("time_type", this.timeType);
        this.signature = HashMD5.getSignature(map, pApiKey);
        this.tenantId = profile.getTenantId();
        this.lang = pContext.getResources().getConfiguration().locale.getLanguage();
        this.versionClient = "2.1.9";
        this.typeClient = "android";
        this.appId = pAppId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getOrderList(signature, tenantId, lang, versionClient, typeClient,
                appId, "3.0.23", clientId, clientPhone,
                currentTime, endDate, needCarPhoto, needDriverPhoto, needRouteLine, page, pageSize, routePolyline,
                startDate, statusGroup, timeType);
    }
}
