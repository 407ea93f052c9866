package com.veltalix.myrunner.network;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.network.interfaces.IGeoVeltalixApi;

/**
 * Spice service for the geo API (autocomplete, reverse geocoding, distance matrix), which lives at
 * its own address.
 */
public class GeoSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(IGeoVeltalixApi.class);
    }

    @Override
    protected String getServerUrl() {
        // Geo calls use R.string.geo_server_url, an address separate from the client API; the
        // interface paths are appended to it.
        return getString(R.string.geo_server_url);
    }
}
