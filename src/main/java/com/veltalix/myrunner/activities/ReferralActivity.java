/*
 * Shows the referral programme text and, once the server reports an active referral, the client's
 * own code with copy and share actions. onCreate draws the stored programme text and hides the
 * code. For a signed-in client it then queues three spice requests. Their answers reach this
 * activity as EventBus events: an ActivateReferralEvent reveals the code or marks the programme
 * inactive, and a RequestCompletedEvent for the list request redraws the text from AppPreferences.
 * The code field is set only by showCode, so copy and share use whatever value it last received.
 */
package com.veltalix.myrunner.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.ActivateReferralEvent;
import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.DownloadLinksListener;
import com.veltalix.myrunner.network.listeners.ReferralSystemListListener;
import com.veltalix.myrunner.network.listeners.ReferralSystemListener;
import com.veltalix.myrunner.network.requests.GetDownloadLinksRequest;
import com.veltalix.myrunner.network.requests.GetReferralSystemListRequest;
import com.veltalix.myrunner.network.requests.GetReferralSystemRequest;
import com.veltalix.myrunner.utils.AppPreferences;
import com.veltalix.myrunner.views.ToastWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The referral programme: its text, the client's own code, copying the code and sharing it with
 * the app's download link. A client who is not signed in is asked to sign in.
 */
public class ReferralActivity extends BaseSpiceActivity {

    @BindView(R.id.tv_referral_code) TextView tvCode;
    @BindView(R.id.btn_send_referral) Button btnSend;
    @BindView(R.id.tv_referral_content) TextView mTvReferralContent;
    @BindView(R.id.fl_referral_code) FrameLayout llReferralButton;
    @BindView(R.id.tv_referral_info) TextView tvAuthInfo;
    @BindView(R.id.tv_referral_copy) TextView tvCopy;
    @BindView(R.id.tv_referral_your_code) TextView tvYourCode;

    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The profile is read before super.onCreate because the theme must be set before the views
        // are created.
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.activities_ReferralActivity_title);
        // Registered before any request is queued, so events posted from their answers can reach
        // this activity.
        EventBus.getDefault().register(this);

        // The stored or built-in text appears at once. showCode(null) hides the code views and
        // shows the info line until an ActivateReferralEvent arrives.
        showContent();
        showCode(null);
        tvCopy.setOnClickListener(v -> copyCode());
        btnSend.setOnClickListener(v -> shareCode());
        // A client who is not signed in only gets the sign-in hint. No request is sent, so the
        // code views stay hidden.
        if (!profile.isAuthorized()) {
            tvAuthInfo.setText(R.string.activities_ReferralActivity_sign_in);
            return;
        }
        // The three requests run independently and their answers may come in any order. Only the
        // first two take the phone.
        getSpiceManager().execute(new GetReferralSystemListRequest(profile.getAppId(), profile.getApiKey(), this,
                profile.getTenantId(), profile.getPhone()), new ReferralSystemListListener(this));
        getSpiceManager().execute(new GetReferralSystemRequest(profile.getAppId(), profile.getApiKey(), this,
                profile.getTenantId(), profile.getPhone()), new ReferralSystemListener(this));
        getSpiceManager().execute(new GetDownloadLinksRequest(profile.getAppId(), profile.getApiKey(), this,
                profile.getTenantId()), new DownloadLinksListener());
    }

    private void showContent() {
        // An empty stored value, e.g. before the list request has ever completed, falls back to
        // the built-in programme text.
        String content = new AppPreferences(this).getText(ReferralSystemListListener.KEY_CONTENT);
        mTvReferralContent.setText(content.isEmpty() ? getString(R.string.activities_ReferralActivity_content) : content);
    }

    /** The code with copy and share, or (null) the info line instead. */
    private void showCode(String code) {
        this.code = code;
        // The three code views share one visibility, and the info line always takes the opposite
        // one.
        int codeVisibility = code == null ? View.GONE : View.VISIBLE;
        tvYourCode.setVisibility(codeVisibility);
        llReferralButton.setVisibility(codeVisibility);
        btnSend.setVisibility(codeVisibility);
        tvAuthInfo.setVisibility(code == null ? View.VISIBLE : View.GONE);
        tvCode.setText(code);
    }

    @Subscribe
    public void onMessage(ActivateReferralEvent event) {
        // Only result 1 with a non-null code shows the code. Any other result, or 1 without a
        // code, keeps the code hidden and turns the info line into the inactive notice.
        if (event.getResult() == 1 && event.getCode() != null) {
            showCode(event.getCode());
        } else {
            tvAuthInfo.setText(R.string.activities_ReferralActivity_inactive);
        }
    }

    @Subscribe
    public void onMessage(RequestCompletedEvent event) {
        // Completions with other request codes are ignored. The content key belongs to the list
        // listener, so only its completion redraws the text.
        if (event.getRequestCode() == ReferralSystemListListener.REQUEST_CODE) {
            showContent();
        }
    }

    private void copyCode() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the code last passed to showCode, labelled with the "your code" string, then
        // confirms with a toast.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.activities_ReferralActivity_your_code), code));
        new ToastWrapper(this, R.string.activities_ReferralActivity_copied).show();
    }

    private void shareCode() {
        // The share text is formatted from the code and the profile's Android download URL. The
        // chooser lets the client pick the app that sends it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.activities_ReferralActivity_share_text, code,
                        Profile.getProfile().getAndroidUrl()));
        startActivity(Intent.createChooser(send, getString(R.string.activities_ReferralActivity_share)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
