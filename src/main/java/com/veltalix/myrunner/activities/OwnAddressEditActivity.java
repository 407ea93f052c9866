/*
 * Lets the user change a saved address's place through AutoCompleteActivity and its comment in a
 * text field, then sends either an update or a delete request through the spice manager. The
 * screen closes when a ClientAddressEvent follows. The working address is kept in the address
 * field: it starts as the intent's, is replaced by a picked place, and is carried across
 * recreation in the saved state. The waiting flag ties the event to a request made here, and
 * EventBus delivers events only between onStart and onStop.
 */
package com.veltalix.myrunner.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.ClientAddressEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.OwnAddress;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.ClientAddressesListener;
import com.veltalix.myrunner.network.listeners.DeleteClientAddressListener;
import com.veltalix.myrunner.network.requests.PostDeleteOwnAddress;
import com.veltalix.myrunner.network.requests.PostUpdateOwnAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Edits one saved address (its place and its name) or deletes it. The OwnAddress comes under the
 * key OwnAddress.class.getCanonicalName(); the screen closes once the server confirms.
 */
public class OwnAddressEditActivity extends BaseSpiceActivity {

    /**
     * Matches the result of AutoCompleteActivity in onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_ADDRESS = 51;
    private static final String STATE_ADDRESS = "own_address_edit_activity.address";

    private OwnAddress ownAddress;
    private Address address;
    private TextView tvAddress;
    private EditText etComment;
    private ProgressDialog pDialog;
    private Profile profile;
    /** True while this screen's own update or delete is on its way. */
    private boolean waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        profile = Profile.getProfile();
        // The theme must be set before super.onCreate and setContentView, so the inflated views
        // take it.
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_address_edit);
        setTitle(R.string.activities_OwnAddressEditActivity_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The intent must carry this extra, because the next line reads the address from it on
        // first creation.
        ownAddress = getIntent().getParcelableExtra(OwnAddress.class.getCanonicalName());
        // On recreation the saved address wins over the intent's, so a place picked before a
        // rotation is not lost.
        address = savedInstanceState != null ? savedInstanceState.getParcelable(STATE_ADDRESS) : ownAddress.getAddress();
        pDialog = new ProgressDialog(this);
        tvAddress = findViewById(R.id.tv_own_address);
        etComment = findViewById(R.id.et_own_address_comment);
        tvAddress.setText(address.getLabel());
        // On recreation the EditText restores the user's typed text itself, so it is filled only
        // on first creation.
        if (savedInstanceState == null) {
            etComment.setText(address.getComment());
        }

        tvAddress.setOnClickListener(v -> {
            Intent intent = new Intent(getBaseContext(), AutoCompleteActivity.class);
            intent.putExtra("EXTRA_EDIT_ADDRESS", true);
            // The current coordinates go as two strings, latitude first, with an empty address
            // text.
            intent.putExtra(AutoCompleteActivity.KEY_USER_COORDS, new String[]{address.getLat(), address.getLon()});
            intent.putExtra(AutoCompleteActivity.KEY_USER_ADDRESS, "");
            startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
        });
        findViewById(R.id.btn_own_address_save).setOnClickListener(v -> {
            showProgress();
            // The request keeps the entry's id and type and carries the current address and
            // comment text, so both edits go in one call.
            getSpiceManager().execute(new PostUpdateOwnAddress(this, profile.getAppId(), profile.getApiKey(),
                    profile.getTenantId(), profile.getPhone(), ownAddress.getAddressId(), ownAddress.getType(),
                    address, etComment.getText().toString()), new ClientAddressesListener());
        });
        findViewById(R.id.btn_own_address_delete).setOnClickListener(v -> {
            showProgress();
            getSpiceManager().execute(new PostDeleteOwnAddress(this, profile.getAppId(), profile.getApiKey(),
                    profile.getTenantId(), profile.getPhone(), ownAddress.getAddressId()), new DeleteClientAddressListener());
        });
    }

    private void showProgress() {
        // Set before the request is sent, so the answer finds it raised.
        waiting = true;
        pDialog.setMessage(getString(R.string.activities_AddressActivity_loading_message));
        pDialog.show();
    }

    /** The server took the update or the delete. */
    @Subscribe
    public void onMessage(ClientAddressEvent event) {
        // Events that arrive while nothing from this screen is pending leave the screen open.
        if (waiting) {
            waiting = false;
            pDialog.cancel();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_ADDRESS && data != null) {
            // The picked place replaces the working address and is marked as a saved address
            // before its label is shown.
            address = data.getParcelableExtra(AutoCompleteActivity.EXTRA_ADDRESS);
            address.setUseType(Address.USE_TYPE_SAVED);
            tvAddress.setText(address.getLabel());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the picked place for the next onCreate.
        outState.putParcelable(STATE_ADDRESS, address);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
