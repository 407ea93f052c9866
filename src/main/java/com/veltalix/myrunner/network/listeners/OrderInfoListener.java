/*
 * Builds an OrderInfoEvent from the server's description of one order and posts it on the default
 * EventBus only after every part has been read. Most scalar fields come through Validator helpers,
 * while order_id, order_number and status_group are read with getString, so a reply missing one of
 * them ends the parse. The optional blocks detail_cost_info, address, car_data, cart and fines are
 * filled only when present. Subscribers get no failure event, so a screen waiting on this listener
 * has to cope with silence.
 */
package com.veltalix.myrunner.network.listeners;

import android.util.Log;

import com.google.gson.Gson;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Car;
import com.veltalix.myrunner.models.Fine;
import com.veltalix.myrunner.models.OrderDetailCost;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.utils.Validator;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Parses one order's info and posts it as an OrderInfoEvent. A reply that is not OK, a parse
 * error and a transport failure post nothing.
 */
public class OrderInfoListener implements RequestListener<Response> {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // No event is posted here, unlike in the card and edit listeners.
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(Response response) {
        try {
            JSONObject json = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
            Log.d(TAG, "Logos: " + json);
            if (!json.getString("info").equals("OK")) {
                return;
            }
            JSONObject result = json.getJSONObject("result");
            OrderInfoEvent event = new OrderInfoEvent();
            // getString throws JSONException when order_id is absent, and the catch below turns
            // that into posting nothing.
            event.setOrderId(result.getString("order_id"));
            event.setOrderNumber(result.getString("order_number"));
            event.setTariffId(Validator.validateStr(result, "tariff_id"));
            event.setStatus(result.getString("status_group"));
            event.setStatusId(Validator.validateStr(result, "status_id"));
            event.setStatusLabel(Validator.validateStr(result, "status_name"));
            event.setStatusDescription(Validator.validateStr(result, "status_description"));
            event.setTime(Validator.validateStr(result, "order_time"));
            event.setOrderType(Validator.validateStr(result, "order_type"));
            event.setPaymentType(Validator.validateStr(result, "payment_type"));
            event.setReportLink(Validator.validateStr(result, "report_link"));
            // The rating is cast to int, which truncates toward zero: 4.7 becomes 4.
            event.setOrderRating((int) Validator.validateDouble(result, "rating"));
            event.setFixCost(Validator.validateStr(result, "predv_price"));
            event.setSummaryCost(Validator.validateStr(result, "summary_cost"));
            event.setCurrentCost(Validator.validateStr(result, "current_cost"));

            // optJSONObject returns null for an absent or non-object value; the same object is
            // then kept twice, as raw JSON text through setCost and mapped by Gson onto
            // OrderDetailCost.
            JSONObject detailCost = result.optJSONObject("detail_cost_info");
            if (detailCost != null) {
                event.setCost(detailCost.toString());
                event.setOrderDetailCost(new Gson().fromJson(detailCost.toString(), OrderDetailCost.class));
            }

            List<Address> addresses = new ArrayList<>();
            JSONArray addressArray = result.optJSONArray("address");
            // The null check sits in the loop condition, so a missing address array still reaches
            // setAddresses as an empty list rather than null.
            for (int i = 0; addressArray != null && i < addressArray.length(); i++) {
                JSONObject a = addressArray.getJSONObject(i);
                Address address = new Address();
                address.setCity(Validator.validateStr(a, "city"));
                address.setStreet(Validator.validateStr(a, "street"));
                address.setHouse(Validator.validateStr(a, "house"));
                address.setPorch(Validator.validateStr(a, "porch"));
                address.setApt(Validator.validateStr(a, "apt"));
                address.setLabel(Validator.validateStr(a, "label"));
                address.setLat(Validator.validateStr(a, "lat"));
                address.setLon(Validator.validateStr(a, "lon"));
                // Every parsed address gets the type "house", whatever the reply says.
                address.setType("house");
                addresses.add(address);
            }
            event.setAddresses(addresses);

            JSONObject carData = result.optJSONObject("car_data");
            if (carData != null) {
                event.setCarDesc(Validator.validateStr(carData, "car_description"));
                event.setDriverName(Validator.validateStr(carData, "driver_fio"));
                event.setPhoto(Validator.validateStr(carData, "driver_photo"));
                event.setDriverPhone(Validator.validateStr(carData, "driver_phone"));
                event.setCarRating(Validator.validateDouble(carData, "raiting"));
                // The bearing is narrowed to float for Car's constructor; lat and lon stay double.
                event.setCar(new Car(Validator.validateDouble(carData, "lat"), Validator.validateDouble(carData, "lon"),
                        (float) Validator.validateDouble(carData, "bearing"), Validator.validateStr(carData, "number")));
            }

            JSONObject cart = result.optJSONObject("cart");
            if (cart != null) {
                event.setDeliveryType(Validator.validateStr(cart, "delivery_type"));
                event.setCartCost(Validator.validateStr(cart, "cart_cost"));
                event.setDeliveryCost(Validator.validateStr(cart, "delivery_cost"));
                List<CartItem> cartList = new ArrayList<>();
                // Inside a present cart, items is read strictly: a cart without an items array
                // throws, and the whole event is dropped.
                JSONArray items = cart.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // The second and last CartItem arguments are passed as empty strings; quantity
                    // falls back to 1 when it is absent or not a number.
                    cartList.add(new CartItem(Validator.validateStr(item, "product_id"), "",
                            Validator.validateStr(item, "type_id"), Validator.validateStr(item, "product_name"),
                            Validator.validateStr(item, "type_name"), Validator.validateStr(item, "additive_array"),
                            item.optInt("quantity", 1), Validator.validateStr(item, "price"),
                            Validator.validateStr(item, "shop_provider"), ""));
                }
                event.setCartList(cartList);
            }

            List<Fine> fines = new ArrayList<>();
            JSONArray fineArray = result.optJSONArray("fines");
            for (int i = 0; fineArray != null && i < fineArray.length(); i++) {
                // getString yields the element's JSON text for an object element, which Gson then
                // maps onto Fine; a fresh Gson is created for each element.
                fines.add(new Gson().fromJson(fineArray.getString(i), Fine.class));
            }
            event.setFinesList(fines);

            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
