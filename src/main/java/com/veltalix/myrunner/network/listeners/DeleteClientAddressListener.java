/*
 * Confirms an address deletion: when the response's info is "OK", it posts a ClientAddressEvent.
 * Any other info, a parse error or a request failure only prints or logs and posts nothing.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.ClientAddressEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class DeleteClientAddressListener implements RequestListener<Response> {

  private final String TAG = this.getClass()
      .getSimpleName();

  @Override
  public void onRequestFailure(SpiceException e) {
    e.printStackTrace();
  }

  @Override
  public void onRequestSuccess(Response response) {
    try {
      JSONObject apiResult = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
      Log.d(TAG, "Logos: " + apiResult.toString());
      // Only an exact "OK" counts as success; if info is absent, getString throws and the catch
      // skips the event.
      if (apiResult.getString("info")
          .equals("OK")) {
        EventBus.getDefault().post(new ClientAddressEvent());

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
