/*
 * Builds an Order from the intent extras, titles the screen with its number and shows the given
 * star rating. A change the user makes to the rating goes back to the caller as the result. The
 * report fragment and the order info request both depend on AppParams.SHOW_NEW_TRACKING_SCREEN.
 * The menu fragment is always added on first creation.
 */
package com.veltalix.myrunner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.appcompat.widget.Toolbar;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.app.AppParams;
import com.veltalix.myrunner.fragments.CompletedMenuFragment;
import com.veltalix.myrunner.fragments.OrderReportFragment;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.OrderInfoListener;
import com.veltalix.myrunner.network.requests.GetOrderInfoRequest;

/**
 * The finished order: its report (with the new tracking screen), a star rating that goes back to
 * the caller as the int extra "rating", and the menu with the detailed report and sharing.
 * Extras: order_id, order_number, order_status, order_status_id, order_payment_type, order_rating.
 */
public class OrderCompletedActivity extends BaseSpiceActivity {

    /**
     * Built only from the intent's extras; the rating extra is not put into it.
     */
    public Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed);

        Intent intent = getIntent();
        order = new Order();
        order.setOrderId(intent.getStringExtra("order_id"));
        order.setOrderNumber(intent.getStringExtra("order_number"));
        order.setStatus(intent.getStringExtra("order_status"));
        order.setStatusId(intent.getStringExtra("order_status_id"));
        order.setPaymentType(intent.getStringExtra("order_payment_type"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.running_completed_title, order.getOrderNumber()));

        RatingBar ratingBar = findViewById(R.id.rb_order_rating);
        String rating = intent.getStringExtra("order_rating");
        // A missing or empty rating leaves the bar at its layout default, and any other text must
        // parse as an integer.
        if (rating != null && !rating.isEmpty()) {
            ratingBar.setRating(Integer.parseInt(rating));
        }
        // Set after the initial rating and filtered on fromUser, so only a change made by the user
        // sets a result.
        ratingBar.setOnRatingBarChangeListener((bar, value, fromUser) -> {
            if (fromUser) {
                // The float rating is cast to int, which truncates, so 3.5 stars becomes 3. Each
                // change overwrites the previous result.
                setResult(RESULT_OK, new Intent().putExtra("rating", (int) value));
            }
        });

        // Fragments are added only on first creation, as the fragment manager restores them after
        // recreation.
        if (savedInstanceState == null) {
            if (AppParams.SHOW_NEW_TRACKING_SCREEN) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_order_report, OrderReportFragment.getInstance())
                        .commit();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_completed_menu, new CompletedMenuFragment())
                    .commit();
        }
        // Runs on every creation, unlike the fragments, so the order info is fetched again after
        // recreation.
        if (AppParams.SHOW_NEW_TRACKING_SCREEN) {
            getSpiceManager().execute(new GetOrderInfoRequest(profile.getAppId(), profile.getApiKey(), this,
                    String.valueOf(System.currentTimeMillis()), "0", order.getOrderId(), profile.getTenantId()),
                    new OrderInfoListener());
        }
    }
}
