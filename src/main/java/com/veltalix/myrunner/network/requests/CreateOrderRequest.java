/*
 * Builds and sends a signed create-order call from an Order, the user's Profile, a list of
 * addresses, the selected tariff options, an optional passenger and a list of car models to avoid.
 * The constructor does all of the work up front. It URL-encodes the JSON and text values, collects
 * the signed fields into an ordered map, and computes the signature once from that map and the API
 * key. loadDataFromNetwork then passes the stored fields positionally to IVeltalixApi.createOrder
 * and parses the raw response body as a JSONObject. The constructor also writes a fresh UUID into
 * the caller's Order, which is later sent as the idempotent key.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;
import android.text.TextUtils;

import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Passanger;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.AppPreferences;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * A RoboSpice request whose result is the response body parsed as JSON, executed through the
 * IVeltalixApi Retrofit interface.
 */
public class CreateOrderRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private final String typeclient;
    private final String signature;

    private final String tenantid;
    private final String lang;
    private final String deviceid;
    private final String versionClient;

    private final int bonus_payment;
    private final String unitQuantity;
    private final String needRouteLine;
    private final String passangerName;
    private final String passangerPhone;
    private final String passangerLastName;
    private final String passangerSecondName;
    private final String time;
    private final String appId;
    /**
     * A fixed constant that goes both into the signed map as type_request and into the call
     * unchanged.
     */
    private final String typeRequest = Constants.CREATE_ORDER_REQUEST_TYPE_CREATE;

    private String promoCode;

    private Order order;

    /**
     * These start as empty strings, so a failed encoding or a skipped branch still leaves a
     * non-null value for the map and the call.
     */
    private String additionalOptions = "";
    private String address = "";
    private String cityId = "";
    private String clientId = "";
    private String clientPhone = "";
    private String comment = "";

    private String companyId = "";
    private String exceptCarModels;
    private String deviceToken = "";
    private String orderTime = "";

    private String pan = "";
    private String payType = "";
    private String tariffId = "";

    public CreateOrderRequest(final String appId, final String apiKey, final Context context, final String time,
                              final Order order, final Profile profile, final List<Address> addresses,
                              final String promoCode, final Passanger passanger, final List<CarModel> avoid,
                              final String unitQuantity) {
        super(JSONObject.class, IVeltalixApi.class);

        this.order = order;
        // This mutates the caller's Order. The same UUID is the idempotent_key and is read again
        // in loadDataFromNetwork, so every execution of this instance sends one key, while each
        // new instance gets a new one.
        this.order.setUuid(UUID.randomUUID().toString());


        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        final JSONObject json = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        // Empty addresses are skipped. A JSONException drops only that entry, and every kept entry
        // takes city_id from the profile rather than from the address.
        for (final Address address: addresses) {

            if (!address.isEmpty()) {
                try {
                    JSONObject a = new JSONObject();
                    a.put("city_id", profile.getCityId());
                    a.put("city", address.getCity());
                    a.put("street", address.getLabel());
                    // house is filled only when the label is empty; when a label is present, the
                    // label goes into street and house is sent as "".
                    a.put("house", address.getLabel().isEmpty() ? address.getHouse(): "");
                    a.put("housing", address.getHousing());
                    a.put("porch",  address.getPorch());
                    a.put("apt", address.getApt());
                    a.put("lat", address.getLat());
                    a.put("lon", address.getLon());
                    jsonArray.put(a);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The array is wrapped as {"address":[...]} before encoding. If this block throws,
            // address and comment both keep their "" defaults.
            json.put("address", jsonArray);

            // Spaces become %20 instead of '+'.
            this.address = URLEncoder.encode(json.toString(), "UTF-8").replace("+", "%20");

            this.comment = URLEncoder.encode(order.getComment(), "UTF-8").replace("+", "%20");
        } catch (final UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }

        this.bonus_payment = profile.getPaymentBonus();
        this.clientPhone = profile.getPhone();
        this.clientId = profile.getClientId();
        this.tariffId = order.getTariff();
        this.time = time;

        this.versionClient = "2.1.9";

        this.promoCode = promoCode;
        if (this.promoCode == null) {
            this.promoCode = "";
        }

        this.cityId = profile.getCityId();

        final AppPreferences appPreferences = new AppPreferences(context);

        final String token = appPreferences.getText("device_token");
        // If no token is stored (null or ""), the literal "emptyToken" is signed and sent instead.
        this.deviceToken = TextUtils.isEmpty(token) ? "emptyToken": token;

        this.needRouteLine = "0";
        // orderTime stays "" unless the order carries a non-empty time.
        if (!order.getOrderTime().isEmpty()) {
            this.orderTime = order.getOrderTime();
        }

        this.payType = profile.getPaymentType();
        // pan is taken only for "CARD" and companyId only for "CORP_BALANCE"; for any other
        // payment type both stay "".
        if (payType.equals("CARD")) {
            this.pan = profile.getPan();
        }

        if (payType.equals("CORP_BALANCE")) {
            this.companyId = profile.getCompany();
        }


        try {

            // Each selected option becomes {"option_id":…, "quantity":"n"}, for example two of
            // option 5 gives [{"option_id":5,"quantity":"2"}] before encoding. Unlike address, '+'
            // is not replaced here. Any exception, or an empty selection, leaves additionalOptions
            // as "".
            final List<Option> optionList = Option.getSelectedOptions(order.getTariff());

            JSONArray jsArray = new JSONArray();

            for (final Option option: optionList) {
                JSONObject a = new JSONObject();
                a.put("option_id", option.getOptionIdSecondary());
                a.put("quantity", String.valueOf(option.getSelectedCount()));
                jsArray.put(a);
            }

            if (jsArray.length() > 0) {
                try {
                    this.additionalOptions = URLEncoder.encode(jsArray.toString(), "UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        Passanger _passanger = passanger;
        // With no usable passenger, an empty placeholder supplies name and phone. Last name and
        // second name are always "".
        if (Passanger.isPassengerNull(passanger)) {
            _passanger = Passanger.getEmptyPassanger();
        }

        this.passangerLastName = "";
        this.passangerName = _passanger.getName();
        this.passangerPhone = _passanger.getPhone();
        this.passangerSecondName = "";

        this.unitQuantity = unitQuantity;


        // Keys are inserted in alphabetical order, and LinkedHashMap keeps that order. Adding,
        // removing or reordering a put changes what getSignature receives.
        map.put("additional_options", additionalOptions);
        map.put("address", address);
        map.put("bonus_payment", String.valueOf(this.bonus_payment));
        map.put("city_id", cityId);
        map.put("client_id", clientId);

        try {
            map.put("client_passenger_lastname", URLEncoder.encode(this.passangerLastName, "UTF-8"));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            map.put("client_passenger_name", URLEncoder.encode(this.passangerName, "UTF-8"));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        map.put("client_passenger_phone",  this.passangerPhone);
        try {
            map.put("client_passenger_secondname", URLEncoder.encode(this.passangerSecondName, "UTF-8"));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        map.put("client_phone", clientPhone);
        map.put("comment", comment);
        map.put("company_id",this.companyId);

        map.put("current_time", this.time);
        map.put("device_token", deviceToken);


        final StringBuilder sb = new StringBuilder();

        // Model ids are joined with a trailing comma that is then cut off. Ids 12 and 7 give
        // "12,7,", then "12,7", then "12%2C7". An empty list leaves exceptCarModels null until the
        // check below sets it to "".
        for (final CarModel model: avoid) {
            sb.append(model.getModelId()).append(",");
        }

        if (avoid.size() > 0) {

            try {
                this.exceptCarModels = URLEncoder.encode(sb.toString().substring(0, sb.toString().length() - 1), "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (exceptCarModels == null) {
            exceptCarModels = "";
        }

        map.put("except_car_models", exceptCarModels);

        map.put("idempotent_key", order.getUuid());
        map.put("need_route_line",  this.needRouteLine);

        try {
            map.put("order_time", URLEncoder.encode(this.orderTime, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        map.put("pan", pan);
        map.put("pay_type", payType);
        map.put("promo_code", this.promoCode);
        map.put("tariff_id", this.tariffId);
        map.put("type_request", this.typeRequest);

        // unit_quantity is signed only when non-empty; in that case loadDataFromNetwork passes
        // null for it instead of the value.
        if (!unitQuantity.isEmpty()) {
            map.put("unit_quantity", this.unitQuantity);
        }

        // signature
        this.signature = HashMD5.getSignature(map, apiKey);

        this.typeclient = "android";
        this.tenantid = profile.getTenantId();
        // The two-letter language code of the current locale, for example "en".
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceid = GenUDID.getUDID(context);

        this.appId = appId;
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {


        // Arguments are positional and must stay in the order of createOrder's parameters; one
        // slot is passed as null.
        final Response response = getService().createOrder(
                this.signature,
                this.typeclient,
                this.tenantid,
                this.lang,
                this.deviceid,
                this.versionClient,
                this.appId,
                "3.0.23",
                this.additionalOptions,
                this.address,
                this.bonus_payment,
                this.cityId,
                this.clientId,
                this.passangerLastName,
                this.passangerName,
                this.passangerPhone,
                this.passangerSecondName,
                this.clientPhone,
                this.comment,
                this.companyId,
                this.time,
                null,
                this.deviceToken,
                this.exceptCarModels,
                this.order.getUuid(),
                this.needRouteLine,
                this.orderTime,
                this.pan,
                this.payType,
                this.promoCode,
                this.tariffId,
                this.typeRequest,
                TextUtils.isEmpty(unitQuantity) ? null : this.unitQuantity
        );


        // The body is cast to TypedByteArray and decoded with the platform default charset. A
        // non-JSON body throws JSONException, and that exception reaches RoboSpice as a request
        // failure.
        return new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
    }

}
