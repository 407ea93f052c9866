/*
 * Extends BaseRequestListener, which hands onSuccess a JSONObject and supplies the context used
 * for AppPreferences. Both the success path and the failure path end with the same completion
 * event, so a caller waiting on this code is released whether or not the text was saved.
 */
package com.veltalix.myrunner.network.listeners;

import android.content.Context;
import android.util.Log;

import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.network.core.BaseRequestListener;
import com.veltalix.myrunner.utils.AppPreferences;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the text of the tenant's referral programme (the first of the list, "" when there is none)
 * under "referral_content", and always ends with RequestCompletedEvent(3).
 */
public class ReferralSystemListListener extends BaseRequestListener {

    /**
     * Lets subscribers of RequestCompletedEvent tell this request apart from the others; the
     * tariff and city listeners use 2 and 5.
     */
    public static final int REQUEST_CODE = 3;
    /**
     * Public so that readers of AppPreferences can fetch the stored text under the same key.
     */
    public static final String KEY_CONTENT = "referral_content";

    private final String TAG = getClass().getSimpleName();

    public ReferralSystemListListener(Context context) {
        super(context);
    }

    @Override
    public void onFailure(SpiceException e) {
        e.printStackTrace();
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.d(TAG, "Logos: " + response);
        try {
            JSONArray list = response.getJSONArray("result");
            // A first entry without a text field also stores "". When result is absent or not an
            // array, getJSONArray throws, saveText is skipped, and the previously stored text
            // stays.
            String content = list.length() > 0 ? list.getJSONObject(0).optString("text", "") : "";
            new AppPreferences(context).saveText(KEY_CONTENT, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new RequestCompletedEvent(REQUEST_CODE));
    }
}
