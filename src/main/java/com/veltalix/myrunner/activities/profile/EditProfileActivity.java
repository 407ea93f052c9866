/*
 * Lets the client view and change name, surname and email. onCreate fills the fields from the
 * stored Profile at once, asks the server for the profile, and refills them after the listener has
 * handled the answer. save checks the input, blocks the button, and posts the update. A reply with
 * info "OK" leads to onSaved, which either continues the sign-in or just closes. The
 * "EXTRA_REQUIRED" flag hides the up arrow, makes name and surname mandatory and decides where
 * onSaved goes.
 */
package com.veltalix.myrunner.activities.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.PaymentActivity;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.ClientProfileListener;
import com.veltalix.myrunner.network.requests.GetClientProfileRequest;
import com.veltalix.myrunner.network.requests.PostUpdateClientProfileRequest;
import com.veltalix.myrunner.views.ToastWrapper;

import org.json.JSONObject;

/**
 * The client's profile: loaded from the server, edited and saved there. With "EXTRA_REQUIRED" (the
 * tenant requires a filled profile after sign-in) name and surname must be given, and saving goes
 * on to the next screen of the sign-in.
 */
public class EditProfileActivity extends BaseSpiceActivity {

    @BindView(R.id.toolbar_edit_profile) Toolbar toolbar;
    @BindView(R.id.edit_profile_save_btn) Button saveBtn;
    @BindView(R.id.edit_profile_img) SimpleDraweeView avatar;
    @BindView(R.id.edit_profile_name) TextInputEditText editName;
    @BindView(R.id.edit_profile_surname) TextInputEditText editSurname;
    @BindView(R.id.edit_profile_phone) TextInputEditText editPhone;
    @BindView(R.id.edit_profile_email) TextInputEditText editEmail;
    @BindView(R.id.edit_profile_email_layout) TextInputLayout editEmailLayout;
    @BindView(R.id.edit_profile_surname_layout) TextInputLayout editSurnameLayout;
    @BindView(R.id.edit_profile_name_layout) TextInputLayout editNameLayout;

    /**
     * Read once from the intent, and used for the up arrow, validation and the target of onSaved.
     */
    private boolean required;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        required = getIntent().getBooleanExtra("EXTRA_REQUIRED", false);
        if (getSupportActionBar() != null) {
            // In required mode the toolbar has no up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!required);
        }
        setTitle(R.string.activities_EditProfileActivity_title);

        // Stored values are shown first, so the form is filled before the server answers.
        showProfile();
        getSpiceManager().execute(new GetClientProfileRequest(profile.getAppId(), profile.getApiKey(), this,
                profile.getTenantId(), profile.getPhone()), new ClientProfileListener(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Runs after super.onSuccess, so the refill follows the listener's own handling of
                // the response. It also replaces anything typed in the meantime.
                showProfile();
            }
        });
        saveBtn.setOnClickListener(v -> save());
    }

    private void showProfile() {
        Profile profile = Profile.getProfile();
        editName.setText(profile.getName());
        editSurname.setText(profile.getSurname());
        editEmail.setText(profile.getEmail());
        // The stored phone has no "+", so one is added for display. The field is disabled, and
        // save sends the stored phone, not this text.
        editPhone.setText("+" + profile.getPhone());
        editPhone.setEnabled(false);
        // An empty photo value leaves the image from the layout.
        if (!profile.getPhoto().isEmpty()) {
            avatar.setImageURI(Uri.parse(profile.getPhoto()));
        }
    }

    private static String text(TextInputEditText edit) {
        // A null Editable becomes "". Other text is trimmed, e.g. "  Ann " gives "Ann".
        return edit.getText() == null ? "" : edit.getText().toString().trim();
    }

    private void save() {
        String name = text(editName);
        String surname = text(editSurname);
        String email = text(editEmail);
        String missing = getString(R.string.activities_EditProfileActivity_required);
        // Errors are set or cleared on every save, so a corrected field loses its old error.
        // Outside required mode an empty name or surname passes.
        editNameLayout.setError(required && name.isEmpty() ? missing : null);
        editSurnameLayout.setError(required && surname.isEmpty() ? missing : null);
        boolean badEmail = !email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches();
        editEmailLayout.setError(badEmail ? getString(R.string.activities_EditProfileActivity_bad_email) : null);
        // The check comes after all three errors are set, so every problem shows at once.
        if (badEmail || editNameLayout.getError() != null || editSurnameLayout.getError() != null) {
            return;
        }

        // Disabled so a second tap cannot send another update while this one runs. Both callbacks
        // enable it again.
        saveBtn.setEnabled(false);
        Profile profile = Profile.getProfile();
        getSpiceManager().execute(new PostUpdateClientProfileRequest(profile.getAppId(), profile.getApiKey(), this,
                profile.getTenantId(), profile.getPhone(), name, surname, email), new ClientProfileListener(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                saveBtn.setEnabled(true);
                // Only info "OK" counts as saved. Otherwise the toast is built from the response's
                // "code", which optInt reads as 0 when absent.
                if (response.optString("info").equals("OK")) {
                    onSaved();
                } else {
                    new ToastWrapper(EditProfileActivity.this, response.optInt("code"), false).show();
                }
            }

            @Override
            public void onFailure(SpiceException e) {
                super.onFailure(e);
                saveBtn.setEnabled(true);
                // A failed request shows the general request-failure toast.
                new ToastWrapper(EditProfileActivity.this, Constants.REQUEST_FAILURE_CODE, false).show();
            }
        });
    }

    /** A required profile goes on as the sign-in would have: card binding or the main screen. */
    private void onSaved() {
        if (required) {
            Intent intent;
            // A stored "1" sends the client to card binding with FIRST_SETUP. Any other value,
            // including the "0" used when the key is absent, opens the main screen with the auth
            // back key.
            if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("CARD_BINDING_ON_AUTHORIZATION_PAGE", "0").equals("1")) {
                intent = new Intent(this, PaymentActivity.class).putExtra("FIRST_SETUP", true);
            } else {
                intent = new Intent(this, MainActivity.class).putExtra(MainActivity.BACK_KEY, "main_activity.value_auth");
            }
            startActivity(intent);
        }
        // The screen closes in both modes. Outside required mode this simply returns to the
        // previous screen.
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
}
