/*
 * Reads whether the referral program is active for the user and posts an ActivateReferralEvent
 * with that flag and, when it is active, the referral code.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.events.api.client.ActivateReferralEvent;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralSystemListener extends BaseRequestListener {

    private final String TAG = getClass().getSimpleName();

    public ReferralSystemListener(Context context){
        super(context);
    }

    @Override
    public void onFailure(SpiceException e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            Log.d(TAG, "Logos: " + obj);
            JSONObject result = obj.getJSONObject("result");
            // getInt throws when is_activate is missing, so no event is posted in that case.
            int isActivated = result.getInt("is_activate");
            String referralCode = null;
            // The code is read only when the flag is 1; any other value sends a null code.
            if (isActivated == 1) {
                referralCode = result.getString("code");
            }
            EventBus.getDefault().post(new ActivateReferralEvent(isActivated, referralCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
