/*
 * Turns a JSON duration matrix into a list of integer durations and posts it on the default
 * EventBus as a DistanceMatrixEvent. RoboSpice calls onRequestSuccess with the raw Retrofit
 * response. The body bytes are read as a string and parsed with org.json, and only the first row
 * of the results array is walked. The list is rebuilt on each success and stays readable through
 * the getter that Lombok @Data generates. Failures print a stack trace and post nothing.
 */
package com.veltalix.myrunner.network.listeners.geo_listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.geo.DistanceMatrixEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@Data
public class DistanceMatrixListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    private List<Integer> carDurations;
    private boolean isCanceled = false;

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {

        carDurations = new ArrayList<>();
        JSONObject jsonResult;
        try {
            String body = new String(((TypedByteArray) response.getBody()).getBytes());
            jsonResult = new JSONObject(body);
            Log.d(TAG, jsonResult.toString());

            // Only row 0 is read, so results [[{"duration":"125.7"},{"duration":"null"}]] give the
            // list [125, 0].
            JSONArray jsonResults = jsonResult.getJSONArray("results").getJSONArray(0);

            for (int i = 0; i < jsonResults.length(); i++) {
                try {
                    String duration = jsonResults.getJSONObject(i).getString("duration");
                    // A literal "null" string becomes 0, so a missing duration keeps its slot and
                    // indexes stay aligned with the destinations; a decimal is cut to whole seconds.
                    carDurations.add(duration.equals("null") ? 0 : (int) Double.parseDouble(duration));
                } catch (JSONException e) {
                    // An entry without a duration is skipped and takes no slot, so the durations
                    // after it shift one index earlier.
                    e.printStackTrace();
                }
            }

            for (Integer duration : carDurations) {
                Log.d(TAG, "duration: " + duration);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // The event is posted even after a parse error, so subscribers can get an empty or partly
        // filled list.
        EventBus.getDefault().post(new DistanceMatrixEvent(carDurations));
    }
}
