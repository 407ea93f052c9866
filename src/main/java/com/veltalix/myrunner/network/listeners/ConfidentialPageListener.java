/*
 * Fetches the confidentiality page url and hands it out as an OfferPageEvent. On success, the
 * event carries the url from the nested result. A request failure instead posts an event with a
 * null url and Constants.REQUEST_FAILURE_CODE, so subscribers can tell failures apart by that
 * code.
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

public class ConfidentialPageListener implements RequestListener<Response> {

  private final String TAG = this.getClass()
      .getSimpleName();

  @Override
  public void onRequestFailure(SpiceException e) {
    e.printStackTrace();
    // Subscribers get an event on failure as well; the null url plus failure code matches the
    // event built in the parse-error path below.
    OfferPageEvent offerPageEvent = new OfferPageEvent(null);
    offerPageEvent.code = Constants.REQUEST_FAILURE_CODE;
    EventBus.getDefault().post(offerPageEvent);
  }

  @Override
  public void onRequestSuccess(Response response) {
    try {
      JSONObject apiResult = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
      // The url sits nested as result.result. A parse error posts the same event as a failure.
      apiResult = apiResult.getJSONObject("result");
      Log.d(TAG, "Logos" + apiResult.toString());
      // A missing inner result key throws here and ends in the failure event rather than a url.
      String url = apiResult.getString("result");

      EventBus.getDefault().post(new OfferPageEvent(url));

    } catch (JSONException e) {
      e.printStackTrace();
      OfferPageEvent offerPageEvent = new OfferPageEvent(null);
      offerPageEvent.code = Constants.REQUEST_FAILURE_CODE;
      EventBus.getDefault().post(offerPageEvent);
    }

  }


}
