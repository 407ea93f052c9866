/*
 * Lets the user type a referral code and submit it for activation. The confirm button builds a
 * request from the stored profile and the trimmed code, runs it through the spice manager with a
 * listener, and shows a progress dialog. The result is handled in onMessage, which receives an
 * ActivateReferralCodeEvent from the default EventBus; the activity registers in onCreate and
 * unregisters in onDestroy. On success it returns the code to the caller and finishes; on failure
 * it shows an error toast and stays open for another try.
 */
package com.veltalix.myrunner.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.ActivateReferralCodeEvent;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.ReferralSystemCodeListener;
import com.veltalix.myrunner.network.requests.GetReferralSystemCodeRequest;
import com.veltalix.myrunner.views.ToastWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivateCodeActivity extends BaseSpiceActivity {

    @BindView(R.id.tv_referral_code)
    EditText code;

    @BindView(R.id.btn_code_confirm)
    Button confirm;

    private ProgressDialog pDialog;

    private Context context;
    private Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().register(this);
        // The theme has to be set before setContentView so the inflated views pick it up.
        this.setTheme(Profile.getProfile().getThemeId());
        this.setContentView(R.layout.activity_activate_code);
        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.bind(this);
        this.setTitle(R.string.activities_ActivateCodeActivity_title);
        this.initToolbar();

        // The click listener reads context and profile, so they are set before any click can
        // happen.
        this.initVars();

        confirm.setOnClickListener(view -> {
            // Whitespace-only input counts as empty: "   " trims to "" and shows the prompt toast
            // instead of sending a request.
            if (! this.code.getText().toString().trim().isEmpty()) {
                this.pDialog = new ProgressDialog(this.context);
                this.pDialog.setMessage(this.getString(R.string.activities_AddressActivity_loading_message));
                // Non-cancelable so the user waits for the result event, which dismisses it (as
                // does onDestroy).
                this.pDialog.setCancelable(false);
                this.pDialog.show();
                this.getSpiceManager().execute(
                        new GetReferralSystemCodeRequest(profile.getAppId(), profile.getApiKey(), context, profile.getPhone(), profile.getTenantId(),
                                this.code.getText().toString().trim()),
                        new ReferralSystemCodeListener(this.context)
                );
            } else {
                new ToastWrapper(this, R.string.activities_ActivateCodeActivity_input_code).show();
            }
        });
    }

    private void initVars() {
        this.context = this;
        this.profile = Profile.getProfile();
    }

    private void initToolbar() {
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The dialog is always dismissed before the result is checked, so it never stays up after a
     * response, whether the code was accepted or not.
     */
    @Subscribe
    public void onMessage(ActivateReferralCodeEvent event) {
        // Guarded because an event may arrive when no dialog was ever created or it was already
        // closed.
        if (this.pDialog != null && this.pDialog.isShowing()) {
            this.pDialog.dismiss();
        }
        if (event.isActivated()) {
            new ToastWrapper(this, R.string.activities_ReferralActivity_referral_code_success).show();
            Intent data = new Intent();
            // The code is read again from the field, under the "code" extra, for the caller's
            // onActivityResult.
            data.putExtra("code", this.code.getText().toString().trim());
            this.setResult(Activity.RESULT_OK, data);
            this.finish();
        } else {
            new ToastWrapper(this, R.string.activities_ActivateCodeActivity_code_activated_error).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps its window from outliving the activity if it is destroyed
        // while a request is running.
        if (this.pDialog != null && this.pDialog.isShowing()) {
            this.pDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
