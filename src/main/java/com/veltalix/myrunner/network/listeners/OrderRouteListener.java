/*
 * Fetches the route points of one order and hands them on as an encoded polyline. Each lat/lon
 * entry in result.route_data becomes a LatLng, the list is encoded with PolyUtil, and a RouteEvent
 * carries both the encoded string and the raw JSON array. A non-OK reply or a JSON error posts an
 * empty RouteEvent, so a subscriber gets an answer in both cases, while a request failure is only
 * logged.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.veltalix.myrunner.events.api.client.RouteEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class OrderRouteListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    private String orderId;

    public OrderRouteListener(String orderId){
        this.orderId = orderId;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        ArrayList<LatLng> latLngs = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG,"Logos: " + obj.toString());
            // Only an "OK" info leads to parsing; any other value posts the empty event below.
            if(obj.getString("info").equals("OK")) {
                JSONArray routeData = obj.getJSONObject("result").getJSONArray("route_data");
                for (int i = 0; i < routeData.length(); i++) {
                    // getDouble throws on a point without lat or lon, which drops to the catch and
                    // posts an empty RouteEvent.
                    double lat = routeData.getJSONObject(i).getDouble("lat");
                    double lng = routeData.getJSONObject(i).getDouble("lon");
                    latLngs.add(new LatLng(lat, lng));
                }

                // The points are encoded in order, so the polyline keeps the server's route
                // sequence.
                String encodedPolyline = PolyUtil.encode(latLngs);
                EventBus.getDefault().post(new RouteEvent(encodedPolyline, routeData.toString()));
            } else {
                EventBus.getDefault().post(new RouteEvent());
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new RouteEvent());
            e.printStackTrace();
        }
    }
}
