/*
 * Turns the orders-history response into a list of Order objects and posts them with their
 * addresses as one OrdersListEvent on the EventBus. It reuses an Order already returned by
 * Order.getOrder for the same order_id and updates it in place. Each order's addresses go into an
 * insertion-ordered map keyed by that order. Optional fields are read in their own try blocks, so
 * one bad field only skips that field. A JSONException from a required field (info, order_id,
 * order_number, order_time, status_group, predv_price for completed orders) abandons the whole
 * response, and no event is posted.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HistoryOrdersListListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // A failed request is only printed; no event is posted, so subscribers get nothing for it.
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {

            // Response
            String jsonStringBody = new String(((TypedByteArray) response.getBody()).getBytes());
            JSONObject jsonResponse = new JSONObject(jsonStringBody);

            Log.d(TAG, "Logos: " + jsonResponse);

            List<Order> orderList = new ArrayList<>();
            Map<Order, List<Address>> addressOfOrders;

            // Both an info other than OK and a result that is not a JSON object count as no
            // history: subscribers get an empty list and a null address map, so they must handle
            // the null map.
            if (!jsonResponse.getString("info").equals("OK") ||
                    !(jsonResponse.get("result") instanceof JSONObject)) {

                EventBus.getDefault().post(new OrdersListEvent(0, false, orderList, null));
                return;
            } else {
                // LinkedHashMap keeps entries in the order the response lists them.
                addressOfOrders = new LinkedHashMap<>();
            }

            // Orders list
            JSONObject jsonResult = jsonResponse.getJSONObject("result");
            JSONArray jsonOrders = jsonResult.getJSONArray("orders_history");

            Locale locale = Locale.getDefault();
            // One formatter is shared by every order in this response; it uses the device's
            // default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", locale);

            for (int i = 0; i < jsonOrders.length(); i++) {
                Order order;
                // A known order is updated rather than replaced, so any field this pass does not
                // set keeps its earlier value.
                if (Order.getOrder(jsonOrders.getJSONObject(i).getString("order_id")) == null)
                    order = new Order();
                else
                    order = Order.getOrder(jsonOrders.getJSONObject(i).getString("order_id"));

                order.setOrderId(jsonOrders.getJSONObject(i).getString("order_id"));
                order.setOrderNumber(jsonOrders.getJSONObject(i).getString("order_number"));

                // The display time prefers finish_time and falls back to order_time; both are in
                // seconds, so 1500 becomes 1,500,000 ms before formatting.
                if (!jsonOrders.getJSONObject(i).isNull("finish_time")) {
                    long unixTime = jsonOrders.getJSONObject(i).getLong("finish_time") * 1000;
                    Date date = new Date(unixTime);
                    order.setOrderTime(formatter.format(date));
                } else {
                    long unixTime = jsonOrders.getJSONObject(i).getLong("order_time") * 1000;
                    Date date = new Date(unixTime);
                    order.setOrderTime(formatter.format(date));
                }

                // new Date(x).getTime() returns x unchanged, so createTime ends up as order_time
                // times 1000, in milliseconds.
                long dateOrder = jsonOrders.getJSONObject(i).getLong("order_time");
                Date dateCreate = new Date(dateOrder);
                order.setCreateTime(dateCreate.getTime() * 1000L);

                order.setStatus(jsonOrders.getJSONObject(i).optString("status_group"));
                order.setStatusId(jsonOrders.getJSONObject(i).optString("status_id"));
                order.setStatusLabel(jsonOrders.getJSONObject(i).optString("status_name"));
                // Only rejected orders get a description, and the null fallback leaves it null
                // when the key is absent. status_group is read with getString here, so a missing
                // value throws and aborts the whole response.
                if (jsonOrders.getJSONObject(i).getString("status_group").equals("rejected"))
                    order.setStatusDescription(jsonOrders.getJSONObject(i).optString("status_description", null));

                // For completed orders detail_cost_info is optional, but a missing predv_price
                // throws and aborts the whole response.
                if (jsonOrders.getJSONObject(i).getString("status_group").equals("completed")) {
                    if (jsonOrders.getJSONObject(i).has("detail_cost_info"))
                        order.setCost(jsonOrders.getJSONObject(i).getString("detail_cost_info"));
                    order.setFixCost(jsonOrders.getJSONObject(i).getString("predv_price"));
                }

                // isNull is true for both a missing key and a JSON null; when present, payment
                // must be an object with a type.
                if (!jsonOrders.getJSONObject(i).isNull("payment")) {
                    order.setPaymentType(jsonOrders.getJSONObject(i).getJSONObject("payment")
                            .getString("type"));
                }

                try {
                    if (jsonOrders.getJSONObject(i).has("order_type"))
                        order.setOrderType(jsonOrders.getJSONObject(i).getString("order_type"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonOrders.getJSONObject(i).has("cart"))
                        order.setDeliveryType(jsonOrders.getJSONObject(i).getJSONObject("cart")
                            .getString("delivery_type"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonOrders.getJSONObject(i).has("tariff"))
                        order.setTariffName(jsonOrders.getJSONObject(i).getJSONObject("tariff")
                            .getString("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // optJSONObject returns null when route_info is not an object, which skips the
                // route without throwing.
                if (jsonOrders.getJSONObject(i).has("route_info")) {
                    final JSONObject jsonObject = jsonOrders.getJSONObject(i)
                            .optJSONObject("route_info");
                    if (jsonObject != null) {
                        try {
                            // Each point is a [lat, lon] pair; the order keeps the route as an
                            // encoded polyline, as the static maps expect it.
                            List<LatLng> routePoints = new ArrayList<>();
                            JSONArray routeAddresses = jsonOrders.getJSONObject(i)
                                    .getJSONObject("route_info")
                                    .getJSONArray("route");
                            // Index 0 of each pair is read as latitude and index 1 as longitude.
                            // If any pair fails, no route is set, and a reused order keeps its
                            // previous route.
                            for(int j = 0; j < routeAddresses.length(); j++) {
                                double googleLat = routeAddresses.getJSONArray(j).getDouble(0);
                                double googleLon = routeAddresses.getJSONArray(j).getDouble(1);
                                LatLng gpsCord = new LatLng(googleLat, googleLon);
                                routePoints.add(gpsCord);
                            }
                            order.setRoute(PolyUtil.encode(routePoints));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (jsonOrders.getJSONObject(i).has("summary_cost")) {
                    order.setSummaryCost(jsonOrders.getJSONObject(i).getString("summary_cost"));
                }

                // A fresh list is built per order and is only stored in the map when the address
                // array has at least one entry.
                List<Address> addressList = new ArrayList<>();
                try {
                    JSONArray jsonAddresses = jsonOrders.getJSONObject(i).getJSONArray("address");

                    if (jsonAddresses.length() > 0) {
                        for (int j = 0; j < jsonAddresses.length(); j++) {
                            Address address = new Address();
                            address.setCity(jsonAddresses.getJSONObject(j).getString("city"));
                            address.setStreet(jsonAddresses.getJSONObject(j).getString("street"));
                            address.setHouse(jsonAddresses.getJSONObject(j).getString("house"));
                            // The type, the label (a copy of street) and the gps flag are fixed
                            // here rather than read from the response.
                            address.setType("house");
                            address.setLabel(jsonAddresses.getJSONObject(j).getString("street"));
                            address.setLat(jsonAddresses.getJSONObject(j).getString("lat"));
                            address.setLon(jsonAddresses.getJSONObject(j).getString("lon"));
                            address.setGps(false);
                            // The label equals the street, so street "Main" with house "5" hashes
                            // "Main5Main".
                            String addrHash = address.getStreet() + address.getHouse() + address.getLabel();
                            address.setHash(HashMD5.getHash(addrHash));
                            addressList.add(address);
                        }
                        // If any address fails before this put, the order gets no map entry at
                        // all, though it is still added to the list.
                        addressOfOrders.put(order, addressList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rejected orders skip car data. For the others, a missing car_data object or
                // driver_fio or car_description leaves the remaining car fields unset without
                // dropping the order.
                if (!jsonOrders.getJSONObject(i).getString("status_group").equals("rejected")) {
                    try {
                        order.setDriver(jsonOrders.getJSONObject(i).getJSONObject("car_data")
                                .getString("driver_fio"));
                        order.setCar(jsonOrders.getJSONObject(i).getJSONObject("car_data")
                                .getString("car_description"));
                        switch ("driver_photo") {
                            case "driver_photo":
                                // The photo is taken from driver_photo only when that key exists.
                                if (jsonOrders.getJSONObject(i).getJSONObject("car_data")
                                        .has("driver_photo")) {
                                    order.setPhoto(jsonOrders.getJSONObject(i)
                                            .getJSONObject("car_data")
                                            .getString("driver_photo"));
                                }
                                break;
                            case "car_photo":
                                if (jsonOrders.getJSONObject(i).getJSONObject("car_data")
                                        .has("car_photo")) {
                                    order.setPhoto(jsonOrders.getJSONObject(i)
                                            .getJSONObject("car_data").getString("car_photo"));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Every order that gets past its required fields is added, whatever its optional
                // fields did.
                orderList.add(order);
            }
            // The arguments match the empty case except that the address map is non-null here.
            EventBus.getDefault().post(new OrdersListEvent(0, false, orderList, addressOfOrders));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
