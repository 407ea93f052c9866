/*
 * Turns the order-creation answer into a sticky CreateOrderEvent, so a subscriber that registers
 * after the answer still receives it. An OK answer yields the order id, number, server code and
 * status name. A non-OK answer yields only the server code, and a request failure or JSON error
 * yields Constants.REQUEST_FAILURE_CODE.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.events.api.client.CreateOrderEvent;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderListener extends BaseRequestListener {

  private final String TAG = this.getClass()
      .getSimpleName();

  public CreateOrderListener(Context context) {
    super(context);
  }

  @Override
  public void onFailure(final SpiceException e) {
    e.printStackTrace();
    EventBus.getDefault().postSticky(new CreateOrderEvent(Constants.REQUEST_FAILURE_CODE));
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      Log.d(TAG, response.toString());
      String info = response.getString("info");
      if (info.equals("OK")) {
        // The result can arrive as a Gson LinkedTreeMap that holds the JSONObject's fields under
        // "nameValuePairs" with numbers as Double. Ids are therefore parsed and cast to int, so
        // 1234.0 becomes "1234".
        if (response.get("result") instanceof LinkedTreeMap) {
          LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) (((LinkedTreeMap<String, Object>) response.get("result"))
              .get("nameValuePairs"));
          String orderId = String.valueOf((int) Double.parseDouble(result.get("order_id")
              .toString()));
          String orderNumber = String.valueOf((int) Double.parseDouble(result.get("order_number")
              .toString()));
          int code = response.getInt("code");
          // A missing type falls back to "new".
          String orderStatusName = result.get("type") != null ? result.get("type")
              .toString() : "new";
          EventBus.getDefault().postSticky(new CreateOrderEvent(orderId, orderNumber, code, orderStatusName));
        } else {
          // A JSON null type reads back from getString as the string "null". It is replaced with
          // "new", so both branches report the same default status.
          if (response.getJSONObject("result")
              .getString("type")
              .equals("null")) {
            response.getJSONObject("result")
                .put("type", "new");
          }
          EventBus.getDefault()
              .postSticky(new CreateOrderEvent(response.getJSONObject("result")
                  .getString("order_id"), response.getJSONObject("result")
                  .getString("order_number"), response.getInt("code"), response.getJSONObject("result")
                  .getString("type")));
        }
      } else {
        int code = response.getInt("code");
        EventBus.getDefault().postSticky(new CreateOrderEvent(code));
      }
    } catch (JSONException e) {
      // Missing keys or a non-numeric code also land here and are reported as a plain failure.
      EventBus.getDefault().postSticky(new CreateOrderEvent(Constants.REQUEST_FAILURE_CODE));
    }
  }

}
