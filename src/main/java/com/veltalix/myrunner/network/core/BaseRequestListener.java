package com.veltalix.myrunner.network.core;

import android.content.Context;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONObject;

/**
 * Base for listeners of the requests that hand back a parsed JSONObject: RoboSpice's callbacks are
 * passed on to onSuccess and onFailure.
 */
public abstract class BaseRequestListener implements RequestListener<JSONObject> {

    protected final Context context;

    public BaseRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        onFailure(spiceException);
    }

    @Override
    public void onRequestSuccess(JSONObject response) {
        onSuccess(response);
    }

    /**
     * Receives the parsed body exactly as RoboSpice delivered it; no status check is made before
     * this call.
     */
    public abstract void onSuccess(JSONObject response);

    /**
     * Called for every request failure; nothing here retries.
     */
    public abstract void onFailure(SpiceException spiceException);
}
