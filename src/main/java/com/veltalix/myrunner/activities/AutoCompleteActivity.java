package com.veltalix.myrunner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.geo.AutoCompleteEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.GeoSpiceService;
import com.veltalix.myrunner.network.listeners.geo_listeners.AutoCompleteListener;
import com.veltalix.myrunner.network.requests.GetAutoCompleteRequest;
import com.veltalix.myrunner.utils.LocaleHelper;
import com.veltalix.myrunner.views.adapters.AutoCompleteRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Address search in the profile's city. While the search text is empty it offers the stored
 * address history; the tapped address goes back to the caller as "EXTRA_ADDRESS".
 */
public class AutoCompleteActivity extends AppCompatActivity implements AutoCompleteRecyclerAdapter.AddressClickListener {

    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    /** String[]{lat, lon} the search is focused on. */
    public static final String KEY_USER_COORDS = "auto_complete_activity.user_coords_key";
    /** Search text to start with. */
    public static final String KEY_USER_ADDRESS = "auto_complete_activity.user_address_key";

    private final SpiceManager spiceManager = new SpiceManager(GeoSpiceService.class);
    private final List<Address> addresses = new ArrayList<>();
    private AutoCompleteRecyclerAdapter adapter;
    private EditText etSearch;
    private Profile profile;
    private String lat;
    private String lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autocomplete);
        setTitle(R.string.activities_AutoCompleteActivity_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String[] coords = getIntent().getStringArrayExtra(KEY_USER_COORDS);
        if (coords != null && coords.length == 2) {
            lat = coords[0];
            lon = coords[1];
        }

        RecyclerView recyclerView = findViewById(R.id.rv_autocomplete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AutoCompleteRecyclerAdapter(addresses, this);
        recyclerView.setAdapter(adapter);

        etSearch = findViewById(R.id.et_autocomplete_search);
        String text = getIntent().getStringExtra(KEY_USER_ADDRESS);
        etSearch.setText(text != null ? text : "");
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        EventBus.getDefault().register(this);
        search(etSearch.getText().toString());
    }

    /** Empty text shows the history at once; other text asks the geo server. */
    private void search(String text) {
        if (text.trim().isEmpty()) {
            List<Address> history = new Select().from(Address.class).where("use_type = ?", Address.USE_TYPE_HISTORY).execute();
            show(history);
        } else {
            spiceManager.execute(new GetAutoCompleteRequest(profile.getApiKey(), profile.getCityId(), text, lat, lon,
                    profile.getTenantId(), LocaleHelper.getLanguage(this)), new AutoCompleteListener());
        }
    }

    private void show(List<Address> list) {
        addresses.clear();
        addresses.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /** A reply that comes after the text was cleared does not replace the history. */
    @Subscribe
    public void onMessage(AutoCompleteEvent event) {
        if (!etSearch.getText().toString().trim().isEmpty()) {
            show(event.getAddresses());
        }
    }

    @Override
    public void onAddressClicked(Address address) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, (Parcelable) address));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
