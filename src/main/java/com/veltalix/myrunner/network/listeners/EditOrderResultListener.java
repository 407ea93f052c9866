/*
 * Reduces an order-edit response to one integer code and posts it in an EditOrderResultEvent, even
 * after a parse error. A request failure posts nothing.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.EditOrderResultEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class EditOrderResultListener implements RequestListener<Response> {

  @Override
  public void onRequestSuccess(Response response) {
    int code = 0;
    JSONObject apiResult;
    try {
      Log.d("EditOrderResultListener", new String(((TypedByteArray) response.getBody()).getBytes()));
      apiResult = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
      int responseCode = apiResult.optInt("code", -1);
      // Server code 0 takes the result field as the code (0 if absent), and 300 is passed through.
      // Any other code, including a missing one read as -1, leaves the default 0, so {"code":5}
      // posts 0.
      switch (responseCode) {
        case 0:
          code = apiResult.optInt("result", 0);
          break;
        case 300:
          code = 300;
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.d("EditOrderResultListener", String.valueOf(code));

    EventBus.getDefault()
        .post(new EditOrderResultEvent(code));
  }

  @Override
  public void onRequestFailure(SpiceException e) {
  }

}
