/*
 * Shows a map fragment under a fixed centre marker and returns the chosen address to the caller.
 * It listens on the event bus for the reverse-geocoded address and the detected city. The confirm
 * button stays disabled until a usable address arrives, and each new address event decides it
 * again. The bus registration lasts from onCreate to onDestroy.
 */
package com.veltalix.myrunner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.geo.ReverseEvent;
import com.veltalix.myrunner.events.ui.map.PolygonDetectEvent;
import com.veltalix.myrunner.maps.google.FragmentGMap;
import com.veltalix.myrunner.maps.yandex.FragmentYMap;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Profile;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Picks one route point on a map: the address under the centre marker goes back to the caller
 * as "EXTRA_ADDRESS", for the point number given in "point".
 */
public class MapActivity extends AppCompatActivity {

    /**
     * Int extra read by getPointNum, under which callers put the route point index.
     */
    public static final String EXTRA_POINT = "point";

    @BindView(R.id.map_text_label) TextView labelText;
    @BindView(R.id.map_text_city) TextView cityText;
    @BindView(R.id.activity_map_marker) ImageView marker;
    @BindView(R.id.activity_map_btn) Button mapBtn;

    /**
     * Last address taken from a ReverseEvent. It is null while none is usable, which keeps the
     * confirm button disabled.
     */
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        // The theme is set before super.onCreate so the views inflated afterwards use it.
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        mapBtn.setEnabled(false);
        mapBtn.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("EXTRA_ADDRESS", (Parcelable) address);
            setResult(RESULT_OK, result);
            finish();
        });
        // On recreation the fragment manager restores the fragment tagged "map", so adding it
        // again would stack a second map.
        if (savedInstanceState == null) {
            // A map setting of 3 picks the Yandex fragment, and every other value falls back to
            // the Google one.
            Fragment map = profile.getMap() == 3 ? FragmentYMap.newInstance() : FragmentGMap.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, map, "map").commit();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The route point being picked: 0 is point A. */
    public int getPointNum() {
        return getIntent().getIntExtra(EXTRA_POINT, 0);
    }

    @Subscribe
    public void onMessage(ReverseEvent event) {
        // A GPS-only result gives no address to return, so the label shows the no-address text and
        // the button turns off.
        if (event.isGpsAddress()) {
            address = null;
            labelText.setText(R.string.activities_MainActivity_no_address);
        } else {
            address = event.getAddress();
            labelText.setText(address.getLabel());
        }
        mapBtn.setEnabled(address != null);
    }

    @Subscribe
    public void onMessage(PolygonDetectEvent event) {
        cityText.setText(event.getCity() == null ? getString(R.string.activities_MainActivity_no_city)
                : event.getCity().getCityName());
    }
}
