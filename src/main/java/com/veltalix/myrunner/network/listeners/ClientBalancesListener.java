/*
 * Receives the balances answer as a JSONObject through BaseRequestListener's onSuccess hook. It
 * writes the personal balance and currency to the stored Profile and saves it. Only then does it
 * build the payment types, because the personal one reads its phone and value back from that
 * profile.
 */
package com.veltalix.myrunner.network.listeners;

import android.app.Activity;
import android.util.Log;

import com.veltalix.myrunner.events.api.client.ClientBalancesEvent;
import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.models.PaymentType;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.veltalix.myrunner.utils.Validator;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the client's personal balance (Profile and the PERSONAL_ACCOUNT payment type) and bonus
 * balance (the BONUS payment type), posts ClientBalancesEvent, and always ends with
 * RequestCompletedEvent(1) so that a screen waiting for it goes on.
 */
public class ClientBalancesListener extends BaseRequestListener {

    /**
     * Tags RequestCompletedEvent so a waiting screen can tell which request finished.
     */
    public static final int REQUEST_CODE = 1;

    private final String TAG = getClass().getSimpleName();

    /**
     * The activity is only handed on to BaseRequestListener; this class does not use it itself.
     */
    public ClientBalancesListener(Activity activity) {
        super(activity);
    }

    @Override
    public void onFailure(SpiceException e) {
        e.printStackTrace();
        // A failure skips every balance update but still posts the completion event.
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.d(TAG, "Logos: " + response);
        try {
            // A non-OK answer changes nothing stored and posts no ClientBalancesEvent, only the
            // completion event below.
            if (response.getString("info").equals("OK")) {
                JSONObject result = response.getJSONObject("result");
                String currency = Validator.validateStr(result, "currency");
                Profile profile = Profile.getProfile();
                profile.setBalanceValue(Validator.validateStr(result, "personal_balance"));
                profile.setBalanceCurrency(currency);
                profile.save();
                // Phone and value come from the profile set just above, so the personal payment
                // type carries the value from personal_balance.
                PaymentType.addPersonalPayment(profile.getPhone(), profile.getBalanceValue(), currency);
                // The bonus balance is saved as a PaymentType row named BONUS, with an empty third
                // field, and uses the same currency as the personal balance.
                new PaymentType("BONUS", "BONUS", "", Validator.validateStr(result, "bonus_balance"), currency).save();
                EventBus.getDefault().post(new ClientBalancesEvent());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both the OK path and a JSONException, so the completion event comes after any
        // ClientBalancesEvent.
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }
}
