/*
 * Builds a signed create-order request for a delivery order. The constructor turns the addresses
 * and cart into JSON and URL-encodes them. It copies client, payment and passenger data from the
 * profile, puts all form values into an alphabetically ordered map and signs it with the profile's
 * API key. loadDataFromNetwork then sends the stored fields through the createOrder API call, with
 * the order's newly assigned UUID as the idempotent key. All work except the network call happens
 * in the constructor, so the current time and device token are fixed when the request is created.
 */
package com.veltalix.myrunner.network.requests.delivery;

import android.content.Context;
import android.text.TextUtils;

import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Passanger;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.AppPreferences;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

public class CreateOrderDeliveryRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private String appId;
    private String lang;
    private Order order;
    private String clientId = "";
    private String tariffId = "";
    private String time;
    private String promoCode;
    private String cityId = "";
    private String comment = "";
    private String passangerPhone;
    private String passangerName;
    private String passangerSecondName;
    private String passangerLastName;
    private String orderTime = "";
    private String pan = "";
    private String payType = "";
    private String tenantid;
    private String clientPhone = "";
    private String deviceToken = "";
    private String signature;
    private String typeclient;
    private String versionClient;
    private String address = "";
    private String deliveryInfo = "";
    private int bonus_payment;
    private String deviceid;
    private String typeRequest = "";
    private String companyId = "";

    public CreateOrderDeliveryRequest(Context context, Order order, String tariffId, Profile profile, List<Address> addresses, String promoCode, Passanger passanger, List<CartItem> cart, String cartTotalCost, String delivery_type, String address_id, String type, boolean addressHasDoor) {
        super(Response.class, IVeltalixApi.class);
        this.order = order;
        // Gives the caller's own Order a fresh random UUID on each construction. It is signed and
        // sent as idempotent_key, so running the same request object again reuses the key, while a
        // new request gets a new one.
        this.order.setUuid(UUID.randomUUID().toString());

        LinkedHashMap<String, String> pData = new LinkedHashMap<>();

        final JSONObject jsonData = new JSONObject();
        final JSONArray jsonAddress = new JSONArray();

        //Адреса
        for (Address addr : addresses) {

            try {
                JSONObject append = new JSONObject();

                append.put("city_id", profile.getCityId());

                append.put("city", addr.getCity());

                append.put("label", addr.getLabel());

                append.put("street", addr.getStreet());

                append.put("house", addr.getHouse());

                append.put("housing", addr.getHousing());

                append.put("porch", addr.getPorch());

                append.put("apt", addr.getApt());

                append.put("lat", addr.getLat());

                append.put("lon", addr.getLon());

                // Intercom is added only when the caller says the address has a door; otherwise
                // the key is absent from the JSON.
                if (addressHasDoor) {
                    append.put("intercom", addr.isHasIntercom());
                }

                append.put("floor", addr.getFloor());

                jsonAddress.put(append);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //Кодирование адреса
        try {
            // The address list is wrapped as {"address": [...]} before encoding. If encoding
            // throws, address and comment keep their empty defaults.
            jsonData.put("address", jsonAddress);
            // Spaces become %20 instead of +.
            this.address = URLEncoder.encode(jsonData.toString(), "UTF-8").replace("+", "%20");
            // A null comment becomes an empty string. URLEncoder has already turned an input '+'
            // into %2B, so the replace touches only spaces: 'a b+c' becomes a%20b%2Bc.
            this.comment = (order.getComment() != null) ? URLEncoder.encode(order.getComment(), "UTF-8").replace("+", "%20") : "";
        } catch (UnsupportedEncodingException | org.json.JSONException e) {
            e.printStackTrace();
        }

        this.bonus_payment = profile.getPaymentBonus();


        this.clientPhone = profile.getPhone();
        this.clientId = profile.getClientId();

        this.tariffId = tariffId;

        // Milliseconds since the epoch, signed as current_time and sent unchanged.
        this.time = String.valueOf(new Date().getTime());
        this.typeRequest = type;

        this.versionClient = "2.1.9";
        this.promoCode = promoCode;
        if (promoCode == null) this.promoCode = "";

        this.cityId = profile.getCityId();

        String defaultValueToken = new AppPreferences(context).getText("device_token");

        // A missing or empty stored token is sent as the literal emptyToken.
        this.deviceToken = (TextUtils.isEmpty(defaultValueToken)) ? "emptyToken" : defaultValueToken;

        // getOrderTime must not return null. An empty time leaves orderTime as the empty default.
        if (!order.getOrderTime().isEmpty()) {
            this.orderTime = order.getOrderTime();
        }

        this.payType = profile.getPaymentType();
        // payType must be non-null. pan is filled only for CARD and companyId only for
        // CORP_BALANCE, so other pay types sign and send both as empty strings.
        if (payType.equals("CARD")) this.pan = profile.getPan();

        if (payType.equals("CORP_BALANCE")) this.companyId = profile.getCompany();

        final JSONObject JSONDeliveryData = new JSONObject();
        try {
            JSONDeliveryData.put("address_id", address_id);

            JSONArray items = new JSONArray();
            // Provider and type ids are sent as JSON integers. A non-numeric one throws
            // NumberFormatException, which the JSONException handlers do not catch, so it escapes
            // the constructor.
            for (CartItem item : cart) {
                try {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("additive_array", item.getAdditiveArray());
                    jsonItem.put("product_id", item.getProductId());
                    jsonItem.put("quantity", item.getQuantity());
                    jsonItem.put("shop_provider", Integer.parseInt(item.getProviderId()));
                    jsonItem.put("type_id", Integer.parseInt(item.getTypeId()));

                    items.put(jsonItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONDeliveryData.put("cart", items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONDeliveryData.put("cart_cost", cartTotalCost);
            JSONDeliveryData.put("delivery_type", delivery_type);

            try {
                // Encodes the delivery JSON the same way as the address, then removes every %5C,
                // the encoded backslash. If encoding fails, deliveryInfo stays empty.
                this.deliveryInfo = URLEncoder.encode(JSONDeliveryData.toString(), "UTF-8").replace("+", "%20").replaceAll("%5C", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passenger last and second names are always empty strings. Without a passenger, every
        // passenger field is empty.
        if (passanger != null) {
            this.passangerLastName = "";
            this.passangerName = passanger.getName();
            this.passangerPhone = passanger.getPhone();
            this.passangerSecondName = "";
        } else {
            this.passangerSecondName = this.passangerName = this.passangerPhone = this.passangerLastName = "";
        }

        // Keys are put in alphabetical order, which the linked map keeps for the signature. A new
        // parameter belongs at its sorted place to preserve that order.
        pData.put("address", this.address);
        pData.put("bonus_payment", String.valueOf(this.bonus_payment));
        pData.put("city_id", this.cityId);
        pData.put("client_id", this.clientId);

        try {
            // The signed map holds the URL-encoded name, while the field itself keeps the plain
            // value that loadDataFromNetwork passes.
            pData.put("client_passenger_lastname", URLEncoder.encode(this.passangerLastName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            pData.put("client_passenger_name", URLEncoder.encode(this.passangerName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pData.put("client_passenger_phone", this.passangerPhone);

        try {
            pData.put("client_passenger_secondname", URLEncoder.encode(this.passangerSecondName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pData.put("client_phone", this.clientPhone);
        pData.put("comment", comment);
        pData.put("company_id", this.companyId);
        pData.put("current_time", this.time);
        pData.put("delivery_info", this.deliveryInfo);
        pData.put("device_token", this.deviceToken);
        pData.put("idempotent_key", this.order.getUuid());
        pData.put("need_route_line", "0");

        try {
            pData.put("order_time", URLEncoder.encode(this.orderTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pData.put("pan", this.pan);
        pData.put("pay_type", this.payType);
        pData.put("tariff_id", this.tariffId);
        pData.put("type_request", this.typeRequest);

        // Computed only after every value above is in the map, so it has to stay after the map is
        // filled.
        this.signature = HashMD5.getSignature(pData, profile.getApiKey());
        this.typeclient = "android";
        this.tenantid = profile.getTenantId();
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);
        this.appId = profile.getAppId();
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {

        // Arguments follow the parameter order of IVeltalixApi.createOrder. The literal "0"
        // matches the need_route_line value that was signed.
        return getService().createOrder(signature, typeclient, tenantid, lang, deviceid, versionClient, appId, "3.0.23", null, address, bonus_payment, cityId, clientId,
                passangerLastName,
                passangerName,
                passangerPhone,
                passangerSecondName,
                clientPhone,
                comment,
                companyId,
                time,
                deliveryInfo,
                deviceToken,
                null,
                order.getUuid(),
                "0",
                orderTime,
                pan,
                payType,
                null,
                tariffId,
                typeRequest,
                null);
    }
}
