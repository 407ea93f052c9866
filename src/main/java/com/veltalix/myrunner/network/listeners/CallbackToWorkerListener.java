/*
 * Shows a toast with the outcome of a call-back request, using the Context passed in. A non-zero
 * "code" shows the server's "info" text, code "0" with info "OK" shows the wait_for_a_call string,
 * and code "0" with any other info shows nothing.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.views.ToastWrapper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CallbackToWorkerListener implements RequestListener<Response> {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Kept for the listener's lifetime so toasts can be built and string resources read when the
     * reply arrives.
     */
    private final Context context;

    public CallbackToWorkerListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject json = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));

            Log.d(TAG, "Logos: " + json);

            if (!json.getString("code").equals("0")) {
                new ToastWrapper(context, json.getString("info")).show();
            } else if (json.getString("info").equals("OK")) {
                new ToastWrapper(context, context.getString(R.string.wait_for_a_call)).show();
            }
        } catch (JSONException | NullPointerException e) {
            // Parse errors and null values, such as a null body, are only logged, and the user
            // sees no toast.
            e.printStackTrace();
        }
    }
}
