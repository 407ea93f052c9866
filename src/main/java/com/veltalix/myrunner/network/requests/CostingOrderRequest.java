/*
 * Builds a signed request that sends a route, every tariff of the profile's city, the selected
 * options and an optional order time to postCostingOrder. It returns the response body parsed as a
 * JSONObject. The constructor does all the work. It encodes the non-empty route addresses as
 * URL-encoded {"address":[...]} JSON and lists the tariffs as tariff_id[i] entries. It then
 * encodes the options and signs the fields, in a fixed insertion order, with the API key.
 * loadDataFromNetwork only sends the stored fields.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CostingOrderRequest extends RetrofitSpiceRequest<JSONObject, IVeltalixApi> {

    private String signature;
    private String address = "";
    private String typeclient;
    private String tenantid;
    private String lang;
    private String deviceid;
    private String versionclient;
    private String appId;
    private String city_id = "";
    private String needRouteLine;
    private String client_phone = "";
    private String order_time = "";
    /**
     * Holds keys tariff_id[0], tariff_id[1] and so on, in tariff list order. The same map is both
     * signed and sent.
     */
    private Map<String, String> tariffsMap = new LinkedHashMap<>();
    private String additionalOptions = "";
    private String time;

    public CostingOrderRequest(String appId, String apiKey, Context context, String currentTime, Order order, Profile profile, List<Address> routeAddressList) {
        super(JSONObject.class, IVeltalixApi.class);

        // Собираем данные для подписи запроса
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();

        // Массив адресов в Json
        JSONArray ja = new JSONArray();
        JSONObject addressParameters = new JSONObject();
        for (Address addressSource : routeAddressList) {
            // Кроме пустых адресов
            if (!addressSource.isEmpty()) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("city_id", profile.getCityId());
                    jo.put("city", addressSource.getCity());

                    // Only addresses of type house send their street. Every other type sends its
                    // label in the street field.
                    if(addressSource.getType().equals("house")){
                        jo.put("street", addressSource.getStreet());
                    }else {
                        jo.put("street", addressSource.getLabel());
                    }

                    jo.put("house", addressSource.getHouse());
                    jo.put("housing", addressSource.getHousing());
                    jo.put("porch", addressSource.getPorch());
                    jo.put("apt", addressSource.getApt());
                    jo.put("lat", addressSource.getLat());
                    jo.put("lon", addressSource.getLon());
                    ja.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            addressParameters.put("address", ja);
            // URLEncoder turns spaces into plus signs, which are then rewritten as %20. A literal
            // plus was already encoded as %2B, so "a b+c" becomes "a%20b%2Bc".
            address = URLEncoder.encode(addressParameters.toString(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }

        // Собираем тарифы
        List<Tariff> tariffs = Tariff.getTariffs(City.getCity(profile.getCityId()));
        for (int i = 0; i < tariffs.size(); i++) {
            Tariff tariff = tariffs.get(i);
            tariffsMap.put("tariff_id[" + i + "]", tariff.getTariffId());
        }

        client_phone = profile.getPhone();
        time = currentTime;
        versionclient = "2.1.9";
        city_id = profile.getCityId();
        needRouteLine = "0";
        // Without an order time, order_time stays an empty string in both the signature and the
        // request.
        if (!order.getOrderTime().isEmpty()) {
            order_time = order.getOrderTime();
        }

        // Массив опций в Json
        try {
            // The broad catch means any error while reading options leaves additionalOptions
            // empty, and the request continues without them.
            List<Option> options = Option.getSelectedOptions(order.getTariff());
            JSONArray optionParameters = new JSONArray();
            if (!options.isEmpty()) {
                for (Option optionSource : options) {
                    JSONObject jo = new JSONObject();
                    jo.put("option_id", optionSource.getOptionIdSecondary());
                    // Quantities go out as strings, so a count of 2 becomes "2".
                    jo.put("quantity", String.valueOf(optionSource.getSelectedCount()));
                    optionParameters.put(jo);
                }
            }

            // With no options, additionalOptions stays empty. The options are URL-encoded without
            // the %20 rewrite used for the address.
            if (optionParameters.length() > 0){
                try {
                    additionalOptions = URLEncoder.encode(optionParameters.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // fields is a LinkedHashMap, so any iteration over it follows the order of these puts.
        // Moving a put changes the order the signature is built from.
        fields.put("additional_options", additionalOptions);
        fields.put("address", address);
        fields.put("city_id", city_id);
        fields.put("current_time", time);
        fields.put("need_route_line", needRouteLine);
        try {
            // order_time is URL-encoded only for the signature. loadDataFromNetwork sends the
            // stored order_time unencoded.
            fields.put("order_time", URLEncoder.encode(order_time, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        fields.put("phone", client_phone);
        // The tariff keys come last, after phone, in tariff order.
        fields.putAll(tariffsMap);

        signature = HashMD5.getSignature(fields, apiKey);
        typeclient = "android";
        tenantid = profile.getTenantId();
        lang = context.getResources().getConfiguration().locale.getLanguage();
        deviceid = GenUDID.getUDID(context);
        this.appId = appId;
    }

    @Override
    public JSONObject loadDataFromNetwork() throws Exception {

        Response response = getService().postCostingOrder(deviceid, signature, typeclient, tenantid, lang, versionclient, appId, "3.0.23", additionalOptions, address, city_id, time, needRouteLine, order_time, client_phone, tariffsMap);
        // The body bytes are decoded with the platform default charset. A body that is not JSON
        // throws JSONException out of this method to RoboSpice.
        String body = new String(((TypedByteArray) response.getBody()).getBytes());
        return new JSONObject(body);
    }
}
