/*
 * Passes the server's answer to a referral-code activation on as an ActivateReferralCodeEvent that
 * carries the numeric result code.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.events.api.client.ActivateReferralCodeEvent;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ReferralSystemCodeListener extends BaseRequestListener {

    private final String TAG = getClass().getSimpleName();

    public ReferralSystemCodeListener(Context context){
        super(context);
    }

    @Override
    public void onFailure(SpiceException e) {
        // Failures are only logged, so no ActivateReferralCodeEvent is posted.
        e.printStackTrace();
    }

    @Override
    public void onSuccess(JSONObject obj) {
        Log.d(TAG, "Logos: " + obj.toString());
        // optInt gives 0 when result is missing or not a number, so the event is posted even then.
        int resultCode = obj.optInt("result");
        EventBus.getDefault().post(new ActivateReferralCodeEvent(resultCode));
    }
}
