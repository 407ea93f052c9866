/*
 * Stores the app's iOS and Android download links from the response in the profile and saves it,
 * posting no event.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.models.Profile;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class DownloadLinksListener implements RequestListener<Response> {

    private final String TAG = this.getClass()
            .getSimpleName();


    @Override
    public void onRequestFailure(SpiceException exception) {
        exception.printStackTrace();

    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject apiResult = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + apiResult);
            // optJSONObject gives null when result is absent. The NullPointerException on the next
            // line is then caught together with JSON errors, and the profile stays unchanged.
            JSONObject result = apiResult.optJSONObject("result");
            // A missing link is saved as an empty string, overwriting any earlier value.
            String ios = result.optString("ios", "");
            String android = result.optString("android", "");
            Profile profile = Profile.getProfile();
            profile.setAndroidUrl(android);
            profile.setIosUrl(ios);
            profile.save();
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
