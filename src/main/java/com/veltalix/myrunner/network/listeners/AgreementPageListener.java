/*
 * Extracts the agreement page text from the reply's "result" object and posts it as an
 * OfferPageEvent. A failed request instead posts an OfferPageEvent with null text and its code set
 * to Constants.REQUEST_FAILURE_CODE, so subscribers can tell a failure apart from content.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.app.Constants;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class AgreementPageListener implements RequestListener<Response> {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
        // There is no text on failure; the code field is what marks this event as an error.
        OfferPageEvent event = new OfferPageEvent(null);
        event.code = Constants.REQUEST_FAILURE_CODE;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject json = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            JSONObject resultObject = json.getJSONObject("result");
            Log.d(TAG, "Logos: " + resultObject.toString());

            // The page text may be nested one level deeper
            String result;
            // Accepts both {"result":{"result":"text"}} and
            // {"result":{"result":{"result":"text"}}}; in either shape the innermost string is
            // what gets posted.
            if(resultObject.get("result") instanceof JSONObject)
                result = resultObject.getJSONObject("result").getString("result");
            else
                result = resultObject.getString("result");
            EventBus.getDefault().post(new OfferPageEvent(result));

        } catch (JSONException e) {
            // A malformed reply posts nothing, unlike a failed request, which posts the failure
            // event.
            e.printStackTrace();
        }
    }
}
