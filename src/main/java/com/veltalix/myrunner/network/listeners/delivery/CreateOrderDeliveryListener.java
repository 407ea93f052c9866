/*
 * Turns the server's reply to a delivery order request into EventBus events, in one of two modes
 * set by the request type given at construction. In check-or-edit mode a successful reply yields a
 * plain DeliveryCostEvent with the delivery and total costs. In any other mode the outcome is
 * posted as a sticky CreateOrderEvent. That event carries the new order's id, number, code and
 * type, or only a code when the server refuses or the reply cannot be read. Being sticky, a
 * creation outcome stays on the bus for subscribers that register after it was posted.
 */
package com.veltalix.myrunner.network.listeners.delivery;

import android.content.Context;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.events.api.client.CreateOrderEvent;
import com.veltalix.myrunner.events.api.client.delivery.DeliveryCostEvent;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CreateOrderDeliveryListener implements RequestListener<Response> {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;

    /**
     * Selects the reply branch and is compared with equals in both callbacks, so it must not be
     * null.
     */
    private String requestType;

    public CreateOrderDeliveryListener(Context context, String request_type) {
        this.context = context;
        this.requestType = request_type;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
        // A failed creation still gets an outcome, as in the taxi CreateOrderListener.
        if (!requestType.equals(Constants.CREATE_ORDER_REQUEST_TYPE_CHECK_OR_EDIT)) {
            // Posted only outside check-or-edit mode; a failed cost check posts nothing.
            EventBus.getDefault().postSticky(new CreateOrderEvent(Constants.REQUEST_FAILURE_CODE));
        }
    }

    @Override
    public void onRequestSuccess(Response result) {
        try {
            // The cast expects the body to arrive as a TypedByteArray; a ClassCastException is not
            // among the exceptions caught below.
            JSONObject response = new JSONObject(new String(((TypedByteArray) result.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + response.toString());
            // A missing "info" key makes getString throw JSONException, which ends in the failure
            // code below.
            if(response.getString("info").equals("OK")){

                if(requestType.equals(Constants.CREATE_ORDER_REQUEST_TYPE_CHECK_OR_EDIT)) {
                    // Costs arrive as strings inside result.cost_result and are parsed here, e.g.
                    // "150.50" becomes 150.5; a non-numeric string throws NumberFormatException,
                    // which the catch does not handle.
                    double delivery_cost = Double.parseDouble(response.getJSONObject("result")
                            .getJSONObject("cost_result").getString("delivery_cost"));

                    double summary_cost = Double.parseDouble(response.getJSONObject("result")
                            .getJSONObject("cost_result").getString("summary_cost"));

                    // Posted non-sticky, unlike the creation outcomes, so only subscribers
                    // registered at this moment receive the costs.
                    EventBus.getDefault().post(new DeliveryCostEvent(delivery_cost, summary_cost));
                }else {
                    // The result may come as a Gson map holding the values under "nameValuePairs"
                    if(response.get("result") instanceof LinkedTreeMap){
                        LinkedTreeMap linkedTreeMap = (LinkedTreeMap) ((LinkedTreeMap) response.get("result")).get("nameValuePairs");

                        // Numbers in a Gson map come back as doubles, so each is parsed from its
                        // text and truncated, e.g. "1234.0" becomes 1234; a missing key makes
                        // toString throw NullPointerException, which is caught below.
                        int orderId = (int) Double.parseDouble(linkedTreeMap.get("order_id").toString());
                        int orderNumber = (int) Double.parseDouble(linkedTreeMap.get("order_number").toString());
                        // A missing "type" defaults to "new", the same default the JSON branch
                        // applies.
                        EventBus.getDefault().postSticky(new CreateOrderEvent(String.valueOf(orderId),
                                String.valueOf(orderNumber),
                                response.getInt("code"),
                                linkedTreeMap.get("type") != null ? linkedTreeMap.get("type").toString() : "new"));
                    }else{
                        // A JSON null type reads back through getString as the text "null"; it is
                        // rewritten to "new" in the object before being read again below.
                        if(response.getJSONObject("result").
                                getString("type").equals("null")) {
                            response.getJSONObject("result").put("type", "new");
                        }
                        EventBus.getDefault().postSticky(new CreateOrderEvent(response.getJSONObject("result").
                                getString("order_id"),
                                response.getJSONObject("result").
                                        getString("order_number"),
                                response.getInt("code"),
                                response.getJSONObject("result").
                                        getString("type")));
                    }
                }

            }else{
                // The server refused: its own code is passed on without order data.
                EventBus.getDefault().postSticky(new CreateOrderEvent(response.getInt("code")));
            }
        } catch (JSONException | NullPointerException e) {
            // Malformed or incomplete JSON ends the same way as a network failure, so subscribers
            // see a single failure code for both.
            EventBus.getDefault().postSticky(new CreateOrderEvent(Constants.REQUEST_FAILURE_CODE));
            e.printStackTrace();
        }
    }
}
