/*
 * Shows a legal text page fetched from the server in a WebView. onCreate picks the request and the
 * title by the "type" extra. Both requests end in an OfferPageEvent handled by one method. That
 * method hides the progress bar and then shows an error toast, loads an address or renders the
 * returned text. The bus registration spans onCreate to onDestroy.
 */
package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.AgreementPageListener;
import com.veltalix.myrunner.network.listeners.ConfidentialPageListener;
import com.veltalix.myrunner.network.listeners.OfferPageEvent;
import com.veltalix.myrunner.network.requests.GetAgreementPageRequest;
import com.veltalix.myrunner.network.requests.GetConfidentialPageRequest;
import com.veltalix.myrunner.views.ToastWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The user agreement (extra "type" = "OFFER_AGREEMENT") or the privacy policy (any other type),
 * loaded from the server: a page text is shown as HTML, an address is opened.
 */
public class OfferActivity extends BaseSpiceActivity {

    /**
     * Value of the "type" extra that selects the agreement; no other value is checked.
     */
    public static final String TYPE_AGREEMENT = "OFFER_AGREEMENT";

    private WebView webView;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView = findViewById(R.id.wv_offer);
        progress = findViewById(R.id.pb_offer);
        // Registered before either request is started, so the subscriber is in place when the
        // result is posted.
        EventBus.getDefault().register(this);

        // Calling equals on the constant gives false for an absent extra, which leads to the
        // privacy page.
        if (TYPE_AGREEMENT.equals(getIntent().getStringExtra("type"))) {
            setTitle(R.string.activities_OfferActivity_agreement);
            getSpiceManager().execute(new GetAgreementPageRequest(profile.getAppId(), profile.getApiKey(), this,
                    profile.getTenantId()), new AgreementPageListener());
        } else {
            setTitle(R.string.activities_OfferActivity_privacy);
            getSpiceManager().execute(new GetConfidentialPageRequest(profile.getAppId(), profile.getApiKey(), this,
                    profile.getTenantId()), new ConfidentialPageListener());
        }
    }

    @Subscribe
    public void onMessage(OfferPageEvent event) {
        // Hidden first, so the progress bar goes away on failure as well as on success.
        progress.setVisibility(View.GONE);
        String page = event.getUrl();
        if (page == null) {
            // With no page text, the toast is built from the event's code instead.
            new ToastWrapper(this, event.getCode(), false).show();
        } else if (page.startsWith("http://") || page.startsWith("https://")) {
            webView.loadUrl(page);
        } else {
            // With a null base URL, relative links in the markup have no origin to resolve
            // against.
            webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        }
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
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
