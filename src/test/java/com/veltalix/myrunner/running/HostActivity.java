package com.veltalix.myrunner.running;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.OrderInfoListener;
import com.veltalix.myrunner.network.requests.GetOrderInfoRequest;

/**
 * A bare spice activity for hosting one fragment, as the main screen hosts it, and asking for an
 * order's info as the main screen does.
 */
public class HostActivity extends BaseSpiceActivity {

    static final int CONTAINER = 0x7f0f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so every view, including fragments restored from
        // state, inflates with the profile's theme.
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // show() finds the container by this id.
        container.setId(CONTAINER);
        setContentView(container);
    }

    void show(Fragment fragment) {
        // commitNow, so the fragment's view exists when show returns; the tests call requireView
        // right after.
        getSupportFragmentManager().beginTransaction().replace(CONTAINER, fragment).commitNow();
    }

    void requestOrderInfo(String orderId) {
        Profile p = Profile.getProfile();
        getSpiceManager().execute(new GetOrderInfoRequest(p.getAppId(), p.getApiKey(), this,
                String.valueOf(System.currentTimeMillis()), "0", orderId, p.getTenantId()), new OrderInfoListener());
    }
}
