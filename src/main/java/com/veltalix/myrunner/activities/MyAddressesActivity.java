/*
 * Shows the client's saved addresses as a home slot, a work slot and a list of other entries, and
 * lets the user add or open each one. onStart starts the load, showing a blocking progress dialog
 * and queuing an address-list request on the spice manager. The list arrives as a
 * ClientAddressListEvent through EventBus, which is registered only between onStart and onStop.
 * onMessage rebuilds the screen from it, wiring empty slots to AutoCompleteActivity and filled
 * ones to OwnAddressEditActivity. A picked address comes back to onActivityResult, which tags it
 * with the remembered addressType, posts a create request and reloads.
 */
package com.veltalix.myrunner.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.ClientAddressListEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.OwnAddress;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.ClientAddressesListener;
import com.veltalix.myrunner.network.requests.GetClientOwnAddressesRequest;
import com.veltalix.myrunner.network.requests.PostCreateOwnAddress;
import com.veltalix.myrunner.utils.NetworkState;
import com.veltalix.myrunner.views.ToastWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyAddressesActivity extends BaseSpiceActivity {

    /**
     * Request code shared by all three add buttons; onActivityResult ignores results with any
     * other code.
     */
    public static final int REQUEST_CODE_NEW_ADDRESS = 50;

    private TextView tvHomeLabel;
    private LinearLayout flHome;

    private TextView tvWorkLabel;
    private LinearLayout flWork;

    private TextView tvHomeAddress;
    private TextView tvWorkAddress;

    private FrameLayout llHome;
    private FrameLayout llWork;

    private LinearLayout addressContainer;

    private ProgressDialog pDialog;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Profile profile;
    private City city;
    private LatLng currentPosition;

    /**
     * Type of the address being added, set by whichever "add" click opened the autocomplete and
     * kept in the saved state; onActivityResult reads it when the result comes back.
     */
    private String addressType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views pick up the profile's
        // theme.
        setTheme(Profile.getProfile().getThemeId());
        setContentView(R.layout.activity_myaddresses);
        setTitle(R.string.activities_AddressesActivity_title);
        // A screen made again while the autocomplete was open still knows the type it asked for.
        if (savedInstanceState != null) addressType = savedInstanceState.getString("address_type");

        initToolbar();

        prepareVars();
        initViews();

        // A pull-to-refresh re-runs the same load as onStart; onMessage stops the spinner when the
        // list arrives.
        swipeRefreshLayout.setOnRefreshListener(this::updateClientAddresses);
    }

    private void prepareVars() {
        profile = Profile.getProfile();
        // The caller must pass the transport city id, since each add button reads this city's
        // latitude and longitude when clicked.
        String cityId = getIntent().getStringExtra("EXTRA_TRANSPORT_CITY_ID");
        currentPosition = getIntent().getParcelableExtra("EXTRA_CURRENT_POSITION");
        city = City.getCity(cityId);
    }

    private void initViews() {
        pDialog = new ProgressDialog(this);
        tvHomeLabel = findViewById(R.id.tv_addresses_home_simple);
        flHome = findViewById(R.id.ll_addresses_home);

        tvWorkLabel = findViewById(R.id.tv_addresses_work_simple);
        flWork = findViewById(R.id.ll_addresses_work);

        tvHomeAddress = findViewById(R.id.tv_addresses_home_desc);
        tvWorkAddress = findViewById(R.id.tv_addresses_work_desc);

        llHome = findViewById(R.id.ll_home);
        llWork = findViewById(R.id.ll_work);

        addressContainer = findViewById(R.id.ll_other_container);

        swipeRefreshLayout = findViewById(R.id.swipe_layout);
    }

    /**
     * Runs each time a list is posted while registered, so it redraws the whole screen from
     * scratch: it clears the other container, stops the spinner, fills home and work from matching
     * entries, adds one row per other entry, then appends the add-other row.
     */
    @Subscribe
    public void onMessage(ClientAddressListEvent clientAddressListEvent) {
        if (pDialog.isShowing())
            pDialog.cancel();
        // Without this, each refresh would append the rows again after the previous ones.
        addressContainer.removeAllViews();
        swipeRefreshLayout.setRefreshing(false);

        // These flags decide after the loop whether each fixed slot is reset to its add state.
        boolean hasHomeAddress = false;
        boolean hasWorkAddress = false;

        for (final OwnAddress ownAddress: clientAddressListEvent.getAddressList()) {

            switch (ownAddress.getType()) {
                // If the list holds two home entries, the later one's text and click target
                // replace the earlier one's.
                case "home":
                    hasHomeAddress = true;
                    tvHomeLabel.setVisibility(View.GONE);
                    flHome.setVisibility(View.VISIBLE);
                    tvHomeAddress.setText(ownAddress.getAddress().getLabel());
                    findViewById(R.id.iv_plus_home).setVisibility(View.GONE);
                    // The listener copies the entry's id, address, type and label into a new
                    // OwnAddress and hands it to the edit screen under the class's canonical name.
                    llHome.setOnClickListener((view) -> {
                        Intent intent = new Intent(getApplicationContext(), OwnAddressEditActivity.class);
                        OwnAddress myAddress = new OwnAddress(ownAddress.getAddressId(), ownAddress.getAddress(),
                                ownAddress.getType(), ownAddress.getLabel());
                        intent.putExtra(OwnAddress.class.getCanonicalName(), myAddress);
                        startActivity(intent);
                    });
                    break;
                case "work":
                    hasWorkAddress = true;
                    tvWorkLabel.setVisibility(View.GONE);
                    flWork.setVisibility(View.VISIBLE);
                    tvWorkAddress.setText(ownAddress.getAddress().getLabel());
                    findViewById(R.id.iv_plus_work).setVisibility(View.GONE);
                    llWork.setOnClickListener((view) -> {
                        Intent intent = new Intent(getApplicationContext(), OwnAddressEditActivity.class);
                        OwnAddress myAddress = new OwnAddress(ownAddress.getAddressId(), ownAddress.getAddress(),
                                ownAddress.getType(), ownAddress.getLabel());
                        intent.putExtra(OwnAddress.class.getCanonicalName(), myAddress);
                        startActivity(intent);
                    });
                    break;
                // Any type other than home or work, including unknown ones, becomes a row in the
                // other container.
                default:
                    View view = getLayoutInflater().inflate(R.layout.item_own_address, null, false);
                    ((TextView) view.findViewById(R.id.tv_addresses_new)).setText(ownAddress.getAddress().getLabel());
                    ((ImageView) view.findViewById(R.id.iv_other_icon)).setImageResource(R.drawable.address);
                    view.findViewById(R.id.iv_plus_other).setVisibility(View.GONE);

                    // A non-empty comment is shown as the row's heading with the address beneath
                    // it; with an empty comment only the plain address text stays, e.g. an other
                    // address saved here with comment "" shows as a plain row if the list returns
                    // it as saved.
                    if (ownAddress.getAddress().getComment().length() > 0) {
                        view.findViewById(R.id.fl_addresses_other).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tv_addresses_other_label)).setText(ownAddress.getAddress().getComment().length() > 0 ? ownAddress.getAddress().getComment() : "");
                        ((TextView) view.findViewById(R.id.tv_addresses_other)).setText(ownAddress.getAddress().getLabel());
                        view.findViewById(R.id.tv_addresses_new).setVisibility(View.GONE);
                        view.findViewById(R.id.iv_plus_other).setVisibility(View.GONE);
                    }

                    addressContainer.addView(view);
                    view.setOnClickListener((v) -> {
                        Intent intent = new Intent(getApplicationContext(), OwnAddressEditActivity.class);
                        OwnAddress myAddress = new OwnAddress(ownAddress.getAddressId(), ownAddress.getAddress(),
                                ownAddress.getType(), ownAddress.getLabel());
                        intent.putExtra(OwnAddress.class.getCanonicalName(), myAddress);
                        startActivity(intent);
                    });
                    break;
            }
        }

        // This add-other row is built after the loop and added last, so it always sits below every
        // saved other address.
        View view = getLayoutInflater().inflate(R.layout.item_own_address, null, false);
        view.setOnClickListener((v) -> {
            // The type is stored before starting the autocomplete, since the result callback gets
            // only the returned address and reads the type from this field.
            addressType = "other";
            // open autocomplete activity here
            Intent intent = new Intent(getBaseContext(), AutoCompleteActivity.class);
            intent.putExtra("EXTRA_EDIT_ADDRESS", true);
            // Coordinates go as a two-string array, latitude then longitude of the city, e.g.
            // {"10.5", "20.25"}; the address key is empty so the search starts blank.
            intent.putExtra("auto_complete_activity.user_coords_key", new String[]{String.valueOf(city.getLat()), String.valueOf(city.getLon())});
            intent.putExtra("auto_complete_activity.user_address_key", "");

            startActivityForResult(intent, REQUEST_CODE_NEW_ADDRESS);
        });


        // With no home entry the slot goes back to its add state, undoing any filled state from an
        // earlier list, and a click now starts a new home address instead of editing.
        if (!hasHomeAddress) {
            tvHomeLabel.setVisibility(View.VISIBLE);
            flHome.setVisibility(View.GONE);
            findViewById(R.id.iv_plus_home).setVisibility(View.VISIBLE);

            llHome.setOnClickListener((v) -> {
                addressType = "home";
                // open autocomplete activity here
                Intent intent = new Intent(getBaseContext(), AutoCompleteActivity.class);
                intent.putExtra("EXTRA_EDIT_ADDRESS", true);
                intent.putExtra("auto_complete_activity.user_coords_key", new String[]{String.valueOf(city.getLat()), String.valueOf(city.getLon())});
                intent.putExtra("auto_complete_activity.user_address_key", "");

                startActivityForResult(intent, REQUEST_CODE_NEW_ADDRESS);
            });
        }

        if (!hasWorkAddress) {
            tvWorkLabel.setVisibility(View.VISIBLE);
            flWork.setVisibility(View.GONE);
            findViewById(R.id.iv_plus_work).setVisibility(View.VISIBLE);

            llWork.setOnClickListener((v) -> {
                addressType = "work";
                // open autocomplete activity here
                Intent intent = new Intent(getBaseContext(), AutoCompleteActivity.class);
                intent.putExtra("EXTRA_EDIT_ADDRESS", true);
                intent.putExtra("auto_complete_activity.user_coords_key", new String[]{String.valueOf(city.getLat()), String.valueOf(city.getLon())});
                intent.putExtra("auto_complete_activity.user_address_key", "");

                startActivityForResult(intent, REQUEST_CODE_NEW_ADDRESS);
            });
        }

        addressContainer.addView(view);
    }

    private void updateClientAddresses() {
        // Offline, the screen shows a connection error toast and closes instead of waiting for a
        // list.
        if (NetworkState.isConnectedToInternet(getApplicationContext())) {
            pDialog.setMessage(getString(R.string.activities_AddressActivity_loading_message));
            // The dialog cannot be dismissed by the user; onMessage cancels it when a list
            // arrives.
            pDialog.setCancelable(false);
            pDialog.show();

            GetClientOwnAddressesRequest addressesRequest = new GetClientOwnAddressesRequest(this, profile.getAppId(), profile.getApiKey(), profile.getTenantId(), profile.getPhone());
            getSpiceManager().execute(addressesRequest, new ClientAddressesListener());
        } else {
            new ToastWrapper(getApplicationContext(), R.string.activities_OptionsActivity_progress_conn_error).show();
            finish();
        }
    }

    /**
     * Posts the new address with its type, using the profile's app id, key, tenant and phone, and
     * gives the request the same listener type as a list load.
     */
    private void createClientAddress(String addressType, Address address) {
        pDialog.setMessage(getString(R.string.activities_AddressActivity_loading_message));
        pDialog.setCancelable(false);
        pDialog.show();

        PostCreateOwnAddress createRequest = new PostCreateOwnAddress(this,  profile.getAppId(), profile.getApiKey(), profile.getTenantId(), profile.getPhone(), addressType, address);
        getSpiceManager().execute(createRequest, new ClientAddressesListener());
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result for the add request code is handled, so a cancelled autocomplete
        // leaves the list as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_NEW_ADDRESS) {
            Bundle b = data.getExtras();
            Address address = b.getParcelable("EXTRA_ADDRESS");
            // Each address added here is marked with use type SAVED before it is sent.
            address.setUseType("SAVED");

            // The comment records the kind of address: home and work get their localized labels,
            // and any other type gets an empty comment.
            switch (addressType) {
                case "home":
                    address.setComment(getString(R.string.activities_AddressActivity_home));
                    break;
                case "work":
                    address.setComment(getString(R.string.activities_AddressActivity_work));
                    break;
                default:
                    address.setComment("");
                    break;
            }

            // The create request is queued before the reload, so both run on the spice manager
            // with the progress dialog shown again.
            createClientAddress(addressType, address);
            updateClientAddresses();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("address_type", addressType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible again, for example on return from the edit screen,
        // the list is reloaded.
        updateClientAddresses();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering here means lists posted while the screen is hidden are not applied; the
        // next onStart reloads instead.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
