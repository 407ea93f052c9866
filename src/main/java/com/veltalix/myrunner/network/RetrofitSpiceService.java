package com.veltalix.myrunner.network;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;

/**
 * Spice service for the client API: runs every IVeltalixApi request against the server address
 * from the settings resources.
 */
public class RetrofitSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Only IVeltalixApi is registered here, so geo calls have to go through GeoSpiceService.
        addRetrofitInterface(IVeltalixApi.class);
    }

    @Override
    protected String getServerUrl() {
        return getString(R.string.api_server_url);
    }
}
