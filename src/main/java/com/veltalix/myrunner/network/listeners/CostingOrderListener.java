/*
 * Receives an order cost estimate and turns each tariff into a Cost. It stores any route points
 * through RouteLinePoint.savePoints, then posts a ConstingOrderEvent with the costs and the
 * route's total time and distance. isCancelled, settable through the setter Lombok's @Data
 * generates, drops a late response after logging it. Non-OK answers are only logged, and any parse
 * error is swallowed, so neither case posts an event.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.ConstingOrderEvent;
import com.veltalix.myrunner.models.Cost;
import com.veltalix.myrunner.models.RouteLinePoint;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Слушатель, обрабатывающий полученные данные о расчете стоимости заказа
 */
@Data
public class CostingOrderListener implements RequestListener<JSONObject> {

  private final String TAG = this.getClass()
      .getSimpleName();
  private boolean isCancelled;

  @Override
  public void onRequestFailure(SpiceException spiceException) {
    spiceException.printStackTrace();
  }

  @Override
  public void onRequestSuccess(JSONObject response) {
    Log.d(TAG, "Logos: " + response.toString() + ", isCancelled: " + isCancelled);
    long summaryTime;
    double summaryDistance;
    List<Cost> costs = new ArrayList<>();
    // Checked after the log so dropped responses still show up there; once cancelled, nothing is
    // parsed, saved or posted.
    if (isCancelled) return;
    try {
      // result and general are read with opt methods, so if either is absent, the
      // NullPointerException on first use is caught by the broad catch below and no event is sent.
      JSONObject result = response.optJSONObject("result");
      String info = response.getString("info");
      if (info.equals("OK")) {
        JSONArray tariffs = result.getJSONArray("tariffs");
        JSONObject general = result.optJSONObject("general");
        summaryTime = general.getLong("summary_time");
        summaryDistance = general.getDouble("summary_distance");
        for (int i = 0; i < tariffs.length(); i++) {
          JSONObject tariffObj = tariffs.getJSONObject(i);
          String tariffId = tariffObj.getString("tariff_id");
          String summaryCost = tariffObj.getString("summary_cost");
          String summaryCostNoDiscount = tariffObj.getString("summary_cost_no_discount");
          boolean isFix = tariffObj.getBoolean("is_fix");
          Cost cost = new Cost(tariffId, summaryCost, summaryCostNoDiscount, isFix);
          costs.add(cost);
        }
        // The route through the points, for the maps' route line (VeltalixMapView.showRoute).
        JSONArray routeData = result.optJSONArray("route_data");
        // A missing route_data leaves earlier saved points as they are, while an empty array still
        // calls savePoints with an empty list.
        if (routeData != null) {
          List<RouteLinePoint> points = new ArrayList<>();
          for (int i = 0; i < routeData.length(); i++) {
            points.add(new RouteLinePoint(routeData.getJSONObject(i).getDouble("lat"), routeData.getJSONObject(i).getDouble("lon")));
          }
          RouteLinePoint.savePoints(points);
        }
        // Posted only after the route points are saved, so a subscriber reacting to costs can
        // already read the new route.
        EventBus.getDefault().post(new ConstingOrderEvent(costs, summaryTime, summaryDistance));
      } else {
        Log.e(TAG, "Response: " + response.getString("info"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
