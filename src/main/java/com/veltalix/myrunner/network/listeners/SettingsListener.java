/*
 * Handles the server's app-settings reply: when it is marked OK and carries a result object, it
 * copies the settings into the default SharedPreferences, adds or removes the card-terminal
 * payment type, and parses the tip options. Receivers learn the outcome through EventBus:
 * SettingsUpdatedEvent after the preferences are written, or when the reply has no usable result,
 * and then AppSettingsHandleResponseEvent with the tip flag and list. A network failure posts only
 * an AppSettingsHandleResponseEvent built with no arguments.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.util.Pair;

import com.veltalix.myrunner.events.api.client.AppSettingsHandleResponseEvent;
import com.veltalix.myrunner.events.api.client.SettingsUpdatedEvent;
import com.veltalix.myrunner.models.PaymentType;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsListener extends BaseRequestListener {

    private final Context context;
    private final String TAG = getClass().getSimpleName();

    public SettingsListener(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onFailure(SpiceException spiceException) {
        // No preferences are touched on failure; the argument-less AppSettingsHandleResponseEvent
        // below still tells receivers that the request ended.
        spiceException.printStackTrace();

        // notify receivers
        EventBus.getDefault().post(new AppSettingsHandleResponseEvent());
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Any JSONException below, such as a missing required key, ends processing quietly; if it
        // happens before apply(), nothing is saved and no event is posted.
        try {
            Log.d(TAG, "Response: " + response.toString());
            JSONObject result;
            // An info value other than OK, or a result that is not an object, posts only
            // SettingsUpdatedEvent, so no tips are reported.
            if (response.getString("info").equals("OK")) {
                if (response.get("result") instanceof JSONObject) {
                    result = response.getJSONObject("result");
                    JSONObject settings = result.getJSONObject("settings");
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("CARD_BINDING_ON_AUTHORIZATION_PAGE", settings.getString("CARD_BINDING_ON_AUTHORIZATION_PAGE"));
                    // optString tolerates a missing key here, unlike the surrounding getString
                    // calls, which throw.
                    editor.putString("DISPLAY_ADDITIONAL_TEXT_IN_THE_CLIENT_APPLICATION", settings.optString("DISPLAY_ADDITIONAL_TEXT_IN_THE_CLIENT_APPLICATION"));
                    editor.putString("TEXT_ON_ORDER_SCREEN", settings.getString("TEXT_ON_ORDER_SCREEN"));

                    // The payment list is changed before apply(), so it is updated even if a later
                    // getString throws and the preferences stay unsaved.
                    if (settings.getString("DISPLAY_CARD_TERMINAL").equals("1"))
                        PaymentType.addCardTerminalPayment("CARD_TERMINAL", "CARD_TERMINAL");
                    else
                        PaymentType.deletePaymentByID("CARD_TERMINAL");

                    editor.putString("DISABLE_UNAUTHORIZED_CLIENT", settings.getString("DISABLE_UNAUTHORIZED_CLIENT"));
                    editor.putString("DISPLAY_CARD_TERMINAL", settings.getString("DISPLAY_CARD_TERMINAL"));
                    editor.putString("SHOW_ORDER_CALENDAR", settings.getString("SHOW_ORDER_CALENDAR"));
                    editor.putString("RESENDING_SMS_VIA", settings.getString("RESENDING_SMS_VIA"));
                    editor.putString("REQUIRE_FILING_PROFILE", settings.getString("REQUIRE_FILING_PROFILE"));
                    editor.putString("ORDER_REJECT_CAUSES", settings.getString("ORDER_REJECT_CAUSES"));

                    // isNull is true for both a JSON null and a missing key, so either case stores
                    // 0.
                    editor.putString("DISPLAY_NEWS", settings.isNull("DISPLAY_NEWS") ? "0" : settings.getString("DISPLAY_NEWS"));
                    // apply() writes all the puts above together; in-memory reads see them at once
                    // while the disk write runs in the background.
                    editor.apply();

                    Log.d(TAG, "Settings: " + settings.toString());

                    // notify receivers
                    EventBus.getDefault().post(new SettingsUpdatedEvent());
                    // This is read after SettingsUpdatedEvent is posted, so a missing DISPLAY_TIPS
                    // or TIPS_VALUES leaves that event sent but no AppSettingsHandleResponseEvent.
                    int displayTips = settings.getInt("DISPLAY_TIPS");

                    String tipsRawString = settings.getString("TIPS_VALUES");

                    ArrayList<Pair<AppSettingsHandleResponseEvent.WorkerTipsType, Float>> tipsVector = new ArrayList<>();

                    // An empty TIPS_VALUES gives an empty list; entries are separated by
                    // semicolons, for example "50money;10percent".
                    if (!tipsRawString.isEmpty()) {
                        String[] parsedRawTipsString = tipsRawString.split(";");
                        Float tipToAdd;
                        for (String aParsedRawTipsString : parsedRawTipsString) {
                            try {
                                // MONEY is tested first, and an entry that contains neither type
                                // name is ignored.
                                if (aParsedRawTipsString.contains(AppSettingsHandleResponseEvent.WorkerTipsType.MONEY.name().toLowerCase())) {
                                    // Each entry is a number followed by the lowercase type name, for
                                    // example "50money" gives MONEY 50.0 and "10percent" gives PERCENT
                                    // 10.0; an entry with a non-numeric prefix is skipped (below).
                                    tipToAdd = Float.parseFloat(aParsedRawTipsString.substring(0, aParsedRawTipsString.indexOf(AppSettingsHandleResponseEvent.WorkerTipsType.MONEY.name().toLowerCase())));

                                    // Zero amounts, such as "0money", are left out of the list.
                                    if (tipToAdd != 0)
                                        tipsVector.add(new Pair<AppSettingsHandleResponseEvent.WorkerTipsType, Float>(AppSettingsHandleResponseEvent.WorkerTipsType.MONEY, tipToAdd));
                                } else if (aParsedRawTipsString.contains(AppSettingsHandleResponseEvent.WorkerTipsType.PERCENT.name().toLowerCase())) {
                                    tipToAdd = Float.parseFloat(aParsedRawTipsString.substring(0, aParsedRawTipsString.indexOf(AppSettingsHandleResponseEvent.WorkerTipsType.PERCENT.name().toLowerCase())));

                                    if (tipToAdd != 0)
                                        tipsVector.add(new Pair(AppSettingsHandleResponseEvent.WorkerTipsType.PERCENT, tipToAdd));
                                }
                            } catch (NumberFormatException e) {
                                // A bad number drops only that entry; the remaining entries are
                                // still parsed.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Only the exact value 1 enables tips; 0 or any other number disables them.
                    boolean isTipsEnabled = displayTips == 1;
                    EventBus.getDefault().post(new AppSettingsHandleResponseEvent(isTipsEnabled, tipsVector));
                } else {
                    // notify receivers
                    EventBus.getDefault().post(new SettingsUpdatedEvent());
                }
            } else {
                // notify receivers
                EventBus.getDefault().post(new SettingsUpdatedEvent());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
