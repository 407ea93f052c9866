/*
 * Asks the API for cars near a pickup point, filtered by tariff options, car class, payment type,
 * radius and excluded car models. The constructor resolves the tariff, builds an encoded JSON list
 * of selected options, decides the car class and excluded models, and signs all filter values
 * through an ordered map. loadDataFromNetwork sends the stored values positionally to
 * IVeltalixApi.getCars and returns the raw Response.
 */
package com.veltalix.myrunner.network.requests;

import android.content.Context;

import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.interfaces.IVeltalixApi;
import com.veltalix.myrunner.utils.GenUDID;
import com.veltalix.myrunner.utils.HashMD5;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.client.Response;

public class GetCarsRequest extends RetrofitSpiceRequest<Response, IVeltalixApi> {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * This is initialised before the constructor body runs, so it is already set when it is put
     * into the map.
     */
    private final String currentTime = String.valueOf(new Date().getTime());
    private final String signature;
    private final String tenantId;
    private final String lang;
    private final String deviceId;
    private final String appId;

    private final String city_id;
    private final String fromLat;
    private final String fromLon;
    private final String paymentType;
    private final String radius;
    private String additionalOptions;
    private String carClassId = "";
    private String exceptCarModels;
    /**
     * Stays null when the tariff is unknown or has no worker position, and that null is both
     * signed and sent.
     */
    private String workerPosition = null;

    public GetCarsRequest(String appId,
                          String apiKey,
                          Context context,
                          String city_id,
                          String fromLat,
                          String fromLon,
                          String tenantId,
                          boolean getCarClassId,
                          String radius,
                          List<CarModel> exceptCarModels,
                          String tariffId,
                          String paymentType) {
        super(Response.class, IVeltalixApi.class);

        this.fromLat = fromLat;
        this.fromLon = fromLon;
        this.radius = radius;
        this.paymentType = paymentType;

        final Tariff tariff = Tariff.getTariffById(tariffId);
        if (tariff!=null && tariff.getWorkerPosition() != null) {
            this.workerPosition = tariff.getWorkerPosition();
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        try {
            // Each selected option becomes {"option_id":…, "quantity":"n"}, and the array is
            // URL-encoded. No selection, or a failed encoding, gives "". If getSelectedOptions
            // itself throws, additionalOptions stays null.
            List<Option> additionalOption = Option.getSelectedOptions(tariffId);

            JSONArray jsArray = new JSONArray();
            for (Option option: additionalOption) {
                JSONObject a = new JSONObject();
                a.put("option_id", option.getOptionIdSecondary());
                a.put("quantity", String.valueOf(option.getSelectedCount()));
                jsArray.put(a);
            }

            if (jsArray.length() > 0) {
                try {
                    this.additionalOptions = URLEncoder.encode(jsArray.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    this.additionalOptions = "";
                    e.printStackTrace();
                }
            } else {
                this.additionalOptions = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("additional_options", this.additionalOptions);

        // Three cases reach the call. A shop tariff signs car_class_id as "". A tariff with a
        // class id and not for shop signs that id. A tariff with no class id and not for shop adds
        // no car_class_id key, yet carClassId is still sent as "".
        if (getCarClassId && tariffId != null && tariff!=null) {
            if (!tariff.getCarClassId().isEmpty() || tariff.isForShop()) {
                if (tariff.getCarClassId().isEmpty() || tariff.isForShop()) {
                    this.carClassId ="";
                } else {
                    this.carClassId = tariff.getCarClassId();
                }

                map.put("car_class_id", this.carClassId);
            }
        }

        map.put("city_id", city_id);
        map.put("current_time", this.currentTime);

        final StringBuilder sb = new StringBuilder();

        // Ids are joined and the trailing comma is cut off, so 3 and 9 give "3,9", encoded as
        // "3%2C9". An empty list ends as "".
        for (CarModel model: exceptCarModels) {
            sb.append(model.getModelId()).append(",");
        }
        if (exceptCarModels.size() > 0) {
            try {
                this.exceptCarModels = URLEncoder.encode(sb.toString().substring(0, sb.toString().length() - 1), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (this.exceptCarModels == null) {
            this.exceptCarModels = "";
        }

        map.put("except_car_models", this.exceptCarModels);
        map.put("from_lat", fromLat);
        map.put("from_lon", fromLon);
        map.put("payment", paymentType);
        map.put("radius", radius);
        // Filter values are signed in this insertion order; additional_options comes first and
        // worker_position last.
        map.put("worker_position", this.workerPosition);

        this.city_id = city_id;
        // Only the map entries are signed. tenantId, lang, deviceId and appId are sent outside the
        // signature.
        this.signature = HashMD5.getSignature(map, apiKey);
        this.tenantId = tenantId;
        this.lang = context.getResources().getConfiguration().locale.getLanguage();
        this.deviceId = GenUDID.getUDID(context);

        this.appId = appId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {

        // Arguments are positional and must match getCars's parameter order; client type and the
        // two version strings are literals here.
        return getService().getCars(
                this.signature,
                "android",
                this.tenantId,
                this.lang,
                this.deviceId,
                "2.1.9",
                this.appId,
                "3.0.23",
                this.additionalOptions,
                this.carClassId,
                this.city_id,
                this.currentTime,
                this.exceptCarModels,
                this.fromLat,
                this.fromLon,
                this.paymentType,
                this.radius,
                this.workerPosition
        );
    }
}
