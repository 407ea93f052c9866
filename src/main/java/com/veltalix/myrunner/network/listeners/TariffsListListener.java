package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.veltalix.myrunner.utils.Validator;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the tariffs of a city and their options (GetTariffsListRequest) in place of the city's
 * stored ones, then posts RequestCompletedEvent(REQUEST_CODE). Options that the client had chosen
 * keep their count when they come again.
 * <p>
 * Answer: {"code":0,"info":"OK","result":[{"tariff_id","tariff_name","description","logo",
 * "car_class_id","is_for_shop","worker_position","price_unit","group_id","city_id",
 * "options":[{"option_id","name","price","logo","max_item_count"}]}]}
 */
public class TariffsListListener extends BaseRequestListener {

    /**
     * Request code of the RequestCompletedEvent posted once the answer (or a failure) is handled.
     */
    public static final int REQUEST_CODE = 2;

    private final String TAG = getClass().getSimpleName();

    /**
     * The city that was asked for; its tariffs are replaced even when the answer has none. May be
     * null: then only the cities named in the answer are replaced.
     */
    private final String cityId;

    public TariffsListListener(Context context) {
        this(context, null);
    }

    public TariffsListListener(Context context, String cityId) {
        super(context);
        this.cityId = cityId;
    }

    @Override
    public void onFailure(SpiceException spiceException) {
        spiceException.printStackTrace();
        // The stored tariffs stay as they were.
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.d(TAG, "Logos: " + response.toString());
            // Only a successful answer with a list replaces the stored tariffs.
            if (response.getString("code").equals("0") && response.get("result") instanceof JSONArray) {
                JSONArray result = response.getJSONArray("result");
                List<Tariff> tariffs = new ArrayList<>();
                List<Option> options = new ArrayList<>();
                // The linked set replaces each city once, with the asked-for city first.
                Set<String> cities = new LinkedHashSet<>();
                // An empty cityId is treated like null.
                if (cityId != null && !cityId.isEmpty()) {
                    cities.add(cityId);
                }

                for (int i = 0; i < result.length(); i++) {
                    // A tariff without an id is skipped alone.
                    JSONObject jsonTariff = result.optJSONObject(i);
                    if (jsonTariff == null || Validator.validateStr(jsonTariff, "tariff_id").isEmpty()) {
                        continue;
                    }
                    Tariff tariff = parseTariff(jsonTariff);
                    tariffs.add(tariff);
                    // When neither the tariff nor the listener names a city, "" is added here, and
                    // stored tariffs whose city_id is "" get replaced.
                    cities.add(tariff.getCityId());

                    JSONArray jsonOptions = jsonTariff.optJSONArray("options");
                    if (jsonOptions != null) {
                        for (int j = 0; j < jsonOptions.length(); j++) {
                            JSONObject jsonOption = jsonOptions.optJSONObject(j);
                            if (jsonOption == null || Validator.validateStr(jsonOption, "option_id").isEmpty()) {
                                continue;
                            }
                            // Each option is bound to the tariff it was listed under.
                            options.add(parseOption(jsonOption, tariff.getTariffId()));
                        }
                    }
                }

                // Nothing is written until the whole list has been parsed.
                saveTariffs(cities, tariffs, options);
            } else {
                Log.d(TAG, "Request is failure");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted after a stored answer, a non-OK answer and a parse error alike.
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }

    /**
     * Builds a tariff from one entry. Empty worker_position becomes null, and empty price_unit
     * becomes "0".
     */
    private Tariff parseTariff(JSONObject jsonTariff) {
        Tariff tariff = new Tariff();
        tariff.setTariffId(Validator.validateStr(jsonTariff, "tariff_id"));
        // A tariff without its own city belongs to the city that was asked for.
        String tariffCityId = Validator.validateStr(jsonTariff, "city_id");
        // city_id "" with cityId "7" gives "7". With a null cityId it stays "".
        tariff.setCityId(tariffCityId.isEmpty() && cityId != null ? cityId : tariffCityId);
        tariff.setTariffName(Validator.validateStr(jsonTariff, "tariff_name"));
        tariff.setDescription(Validator.validateStr(jsonTariff, "description"));
        tariff.setLogo(Validator.validateStr(jsonTariff, "logo"));
        tariff.setCarClassId(Validator.validateStr(jsonTariff, "car_class_id"));
        tariff.setForShop(isTrue(jsonTariff, "is_for_shop"));
        String workerPosition = Validator.validateStr(jsonTariff, "worker_position");
        tariff.setWorkerPosition(workerPosition.isEmpty() ? null : workerPosition);
        String priceUnit = Validator.validateStr(jsonTariff, "price_unit");
        tariff.setPriceUnit(priceUnit.isEmpty() ? "0" : priceUnit);
        tariff.setGroupId(Validator.validateStr(jsonTariff, "group_id"));
        return tariff;
    }

    /**
     * Builds an option of the given tariff. A missing price becomes "0.00". max_item_count is
     * truncated, then raised to at least 1: 2.9 gives 2, and 0 or a missing value gives 1.
     */
    private Option parseOption(JSONObject jsonOption, String tariffId) {
        Option option = new Option();
        option.setOptionIdSecondary(Validator.validateStr(jsonOption, "option_id"));
        option.setTariffId(tariffId);
        option.setOptionName(Validator.validateStr(jsonOption, "name"));
        String price = Validator.validateStr(jsonOption, "price");
        option.setPrice(price.isEmpty() ? "0.00" : price);
        option.setLogo(Validator.validateStr(jsonOption, "logo"));
        // At least 1: one item is the plain on/off option.
        option.setMaxItemCount(Math.max(1, (int) Validator.validateDouble(jsonOption, "max_item_count")));
        return option;
    }

    /**
     * Replaces, in one transaction, the tariffs of the given cities and the options of those
     * tariffs.
     */
    private void saveTariffs(Set<String> cities, List<Tariff> tariffs, List<Option> options) {
        // Deletes and inserts share one transaction: any exception before setTransactionSuccessful
        // rolls everything back, and the old tariffs stay.
        ActiveAndroid.beginTransaction();
        try {
            // The chosen counts must be read before the old options are deleted below.
            Map<String, Integer> selectedCounts = new HashMap<>();
            for (String city : cities) {
                List<Tariff> oldTariffs = new Select().from(Tariff.class).where("city_id = ?", city).execute();
                for (Tariff oldTariff : oldTariffs) {
                    for (Option oldOption : Option.getSelectedOptions(oldTariff.getTariffId())) {
                        selectedCounts.put(optionKey(oldOption), oldOption.getSelectedCount());
                    }
                    // Only options of tariffs in the replaced cities are deleted. Options of other
                    // cities stay.
                    new Delete().from(Option.class).where("tariff_id = ?", oldTariff.getTariffId()).execute();
                }
                new Delete().from(Tariff.class).where("city_id = ?", city).execute();
            }

            for (Tariff tariff : tariffs) {
                tariff.save();
            }
            for (Option option : options) {
                Integer selectedCount = selectedCounts.get(optionKey(option));
                if (selectedCount != null) {
                    // A kept count is clipped to the new maximum: a count of 3 with a new max of 2
                    // gives 2. Options that no longer come lose their count.
                    option.setSelectedCount(Math.min(selectedCount, option.getMaxItemCount()));
                }
                option.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static String optionKey(Option option) {
        // Tariff "12" with option "5" gives "12|5".
        return option.getTariffId() + "|" + option.getOptionIdSecondary();
    }

    /**
     * true, 1, "1" and "true" all count as true.
     */
    private static boolean isTrue(JSONObject json, String key) {
        // Trimmed and case-insensitive: "TRUE " counts as true, while "yes" and "2" do not.
        String value = Validator.validateStr(json, key).trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
}
