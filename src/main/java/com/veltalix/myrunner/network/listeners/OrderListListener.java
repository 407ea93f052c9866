/*
 * Turns the server's order-list reply into Order objects, each with its address list, and posts
 * them on the EventBus as an OrdersListEvent. onRequestSuccess decodes the body, walks the
 * "orders" array and fills in an Order for each entry, reusing one that Order.getOrder already
 * knows by order_id. Optional fields are read inside their own try blocks, so a bad one is skipped
 * and the rest of the order is still read. The month number and daily flag passed to the
 * constructor go back unchanged in every event, so the subscriber can tell which request the list
 * answers.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.veltalix.myrunner.events.api.client.OrdersListEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class OrderListListener implements RequestListener<Response>{

    private static final String TAG = "OrderListListener";

    /**
     * Echoed into the event; the no-argument constructor leaves this at 0 and the daily flag at
     * false.
     */
    private int monthNumber;
    private boolean isDailyRequest = false;

    public OrderListListener(){}

    public OrderListListener(int monthNumber, boolean isRequestDaily){
        this.monthNumber = monthNumber;
        this.isDailyRequest = isRequestDaily;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // Failures are only logged, so no OrdersListEvent is posted for them.
        e.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            // The body is cast to TypedByteArray and its bytes are turned into a String with the
            // platform default charset.
            JSONObject obj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + obj);
            // The list is read only when info is "OK" and result is an object; a result that is an
            // array or a literal goes to the empty-list branch instead.
            if (obj.getString("info").equals("OK") && obj.get("result") instanceof JSONObject) {
                ArrayList<Order> orders = new ArrayList<>();
                LinkedHashMap<Order, ArrayList<Address>> ordersBase = new LinkedHashMap<>();
                JSONArray ordersArrayJson = obj.getJSONObject("result").getJSONArray("orders");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
                for (int i = 0; i < ordersArrayJson.length(); i++) {
                    // Reusing the stored Order keeps whatever fields this reply does not
                    // overwrite.
                    Order order = Order.getOrder(ordersArrayJson.getJSONObject(i).getString("order_id")) == null ? new Order() : Order.getOrder(ordersArrayJson.getJSONObject(i).getString("order_id"));
                    order.setOrderId(ordersArrayJson.getJSONObject(i).getString("order_id"));
                    order.setOrderNumber(ordersArrayJson.getJSONObject(i).getString("order_number"));
                    // order_time and time_offset are in seconds, so their difference is multiplied
                    // by 1000 for Date; e.g. 1000 - 100 gives 900 s, which becomes 900000 ms
                    // before formatting.
                    order.setOrderTime(dateFormat.format(new Date((ordersArrayJson.getJSONObject(i).getLong("order_time") - ordersArrayJson.getJSONObject(i).getLong("time_offset")) * 1000)));
                    // getTime returns the value given to Date, so the create time is the same
                    // millisecond figure that is formatted on the line above.
                    order.setCreateTime(new Date(ordersArrayJson.getJSONObject(i).getLong("order_time") - ordersArrayJson.getJSONObject(i).getLong("time_offset")).getTime() * 1000);
                    order.setStatus(ordersArrayJson.getJSONObject(i).optString("status_group"));
                    order.setStatusId(ordersArrayJson.getJSONObject(i).optString("status_id"));
                    order.setStatusLabel(ordersArrayJson.getJSONObject(i).optString("status_name"));
                    // getString throws when status_group is missing, which ends the whole parse in
                    // the outer catch, and then no event is posted.
                    if(ordersArrayJson.getJSONObject(i).getString("status_group").equals("rejected")) {
                        // The null default leaves the description null when the server sends none.
                        order.setStatusDescription(ordersArrayJson.getJSONObject(i).optString("status_description", null));
                    }

                    if(ordersArrayJson.getJSONObject(i).getString("status_group").equals("completed")){
                        order.setCost(ordersArrayJson.getJSONObject(i).optString("detail_cost_info"));
                        // For completed orders predv_price is required; if it is missing, the
                        // outer catch ends the parse.
                        order.setFixCost(ordersArrayJson.getJSONObject(i).getString("predv_price"));
                    }

                    // isNull is true both for a missing key and for JSON null, so the payment type
                    // is read only when a payment object is really there.
                    if(!ordersArrayJson.getJSONObject(i).isNull("payment"))
                        order.setPaymentType(ordersArrayJson.getJSONObject(i).getJSONObject("payment").getString("type"));

                    try{
                        if(ordersArrayJson.getJSONObject(i).has("order_type"))
                            order.setOrderType(ordersArrayJson.getJSONObject(i).getString("order_type"));
                    } catch (Exception e ) {e.printStackTrace();}

                    try {
                        if(ordersArrayJson.getJSONObject(i).has("cart"))
                            order.setDeliveryType(ordersArrayJson.getJSONObject(i).getJSONObject("cart").getString("delivery_type"));
                    } catch (Exception e){ e.printStackTrace();}

                    try{
                        if(ordersArrayJson.getJSONObject(i).has("tariff"))
                            order.setTariffName(ordersArrayJson.getJSONObject(i).getJSONObject("tariff").getString("name"));
                    } catch (Exception e){e.printStackTrace();}

                    if(ordersArrayJson.getJSONObject(i).has("summary_cost"))
                        order.setSummaryCost(ordersArrayJson.getJSONObject(i).getString("summary_cost"));

                    // A missing or malformed field in any address drops to the catch below, and
                    // the order then gets no addresses and no entry in ordersBase.
                    ArrayList<Address> addresses = new ArrayList<>();
                    try {
                        JSONArray addressArray = ordersArrayJson.getJSONObject(i).getJSONArray("address");
                        // Only orders with at least one address go into ordersBase, while every
                        // order still goes into the orders list.
                        if (addressArray.length() > 0) {
                            for (int j = 0; j < addressArray.length(); j++) {
                                Address address = new Address();

                                JSONObject jsonObject = addressArray.getJSONObject(j);
                                address.setCity(jsonObject.getString("city"));
                                address.setStreet(addressArray.getJSONObject(j).getString("street"));
                                address.setHouse(addressArray.getJSONObject(j).getString("house"));
                                // Server addresses always get type "house" and use the street as
                                // their label.
                                address.setType("house");
                                address.setLabel(addressArray.getJSONObject(j).getString("street"));
                                address.setLat(addressArray.getJSONObject(j).getString("lat"));
                                address.setLon(addressArray.getJSONObject(j).getString("lon"));
                                address.setGps(false);
                                // The label equals the street here, so the hash input is street +
                                // house + street.
                                address.setHash(HashMD5.getHash(address.getStreet() + address.getHouse() + address.getLabel()));
                                addresses.add(address);
                            }

                            order.setAddresses(addresses);
                            ordersBase.put(order, addresses);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Driver and car data are read only for orders that are not rejected; a
                    // missing car_data object is swallowed by the catch.
                    if(!ordersArrayJson.getJSONObject(i).getString("status_group").equals("rejected")){
                        try{
                            order.setDriver(ordersArrayJson.getJSONObject(i).getJSONObject("car_data").getString("driver_fio"));
                            order.setCar(ordersArrayJson.getJSONObject(i).getJSONObject("car_data").getString("car_description"));
                            // Which photo from car_data is shown for the order
                            switch ("driver_photo") {
                                case "driver_photo":
                                    // The has check keeps the photo unset rather than throwing
                                    // when car_data has no driver_photo.
                                    if(ordersArrayJson.getJSONObject(i).getJSONObject("car_data").has("driver_photo"))
                                        order.setPhoto(ordersArrayJson.getJSONObject(i).getJSONObject("car_data").getString("driver_photo"));
                                    break;

                                case "car_photo":
                                    if(ordersArrayJson.getJSONObject(i).getJSONObject("car_data").has("car_photo"))
                                        order.setPhoto(ordersArrayJson.getJSONObject(i).getJSONObject("car_data").getString("car_photo"));
                                    break;
                            }
                        } catch (Exception e){ }
                    }
                    orders.add(order);
                }
                // ordersBase is a LinkedHashMap, so its iteration order follows the server's order
                // array.
                EventBus.getDefault().post(new OrdersListEvent(monthNumber, isDailyRequest, orders, ordersBase));
            } else {
                Log.e(TAG, "OrderList is empty");
                // Subscribers still receive a reply, with both collections empty, when the server
                // reports no usable list.
                EventBus.getDefault().post(new OrdersListEvent(monthNumber, isDailyRequest, new ArrayList<Order>(), new LinkedHashMap<Order, ArrayList<Address>>()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
