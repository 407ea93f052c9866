/*
 * Shows a web page inside the app. The starting intent's "url" extra gives the page and its
 * "title" extra the toolbar title. The theme comes from the profile and is set before
 * super.onCreate.
 */
package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Profile;

/**
 * Shows the page of the "url" extra (an order's receipt) under the "title" extra.
 */
public class WebAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen outright.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
