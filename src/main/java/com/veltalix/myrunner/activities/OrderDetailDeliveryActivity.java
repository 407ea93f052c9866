/*
 * Shows one delivery order. onCreate requests its info, and the OrderInfoEvent handler fills the
 * status, delivery type, last address, cart count and three cost lines, then hides the full-screen
 * progress. Only events whose order id matches the "order_id" extra are used. Costs are formatted
 * by line with the currency chosen in onCreate, and a tap on the cart row opens a dialog listing
 * the items.
 */
package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.fragments.dialogs.CartListFragmentDialog;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.OrderInfoListener;
import com.veltalix.myrunner.network.requests.GetOrderInfoRequest;
import com.veltalix.myrunner.utils.RoundUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A delivery (SHOP) order: its status, how and where it goes, its cart (a tap lists it in
 * CartListFragmentDialog) and its totals. Extras as the order lists send them: "order_id",
 * "order_number", "order_time", "status".
 */
public class OrderDetailDeliveryActivity extends BaseSpiceActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.fullscreen_dialog) View fullscreenDialog;
    @BindView(R.id.tv_status) TextView tvStatus;
    @BindView(R.id.tv_delivery_type) TextView tvDeliveryType;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_cart) TextView tvCart;
    @BindView(R.id.tv_total_without_delivery) TextView tvTotalWithoutDelivery;
    @BindView(R.id.tv_delivery_cost) TextView tvDeliveryCost;
    @BindView(R.id.tv_summary_cost) TextView tvSummaryCost;

    /**
     * Taken from the "order_id" extra and used both for the request and to filter incoming events.
     */
    private String orderId;
    /**
     * Suffix of every cost line, fixed once in onCreate.
     */
    private String currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_delivery);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        orderId = getIntent().getStringExtra("order_id");
        // Titled from the extra at once; the event handler retitles it with the server's order
        // number.
        setTitle(getString(R.string.delivery_order_title, getIntent().getStringExtra("order_number")));
        City city = City.getCity(profile.getCityId());
        // A known city whose currency code is not "RUB" shows that code, for example "USD" gives
        // lines ending in "USD". For "RUB" or no city, the string resource is used instead.
        currency = city != null && !city.getCurrency().equals("RUB") ? city.getCurrency() : getString(R.string.currency);

        EventBus.getDefault().register(this);
        getSpiceManager().execute(new GetOrderInfoRequest(profile.getAppId(), profile.getApiKey(), this,
                String.valueOf(new Date().getTime()), "0", orderId, profile.getTenantId()), new OrderInfoListener());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Info of another order (the main screen follows its own) is not this screen's. */
    @Subscribe
    public void onMessage(OrderInfoEvent event) {
        if (!event.getOrderId().equals(orderId)) return;
        setTitle(getString(R.string.delivery_order_title, event.getOrderNumber()));
        tvStatus.setText(event.getStatusLabel());
        tvDeliveryType.setText(BusinessConstants.getDeliveryDescription(this, event.getDeliveryType()));
        // The last address in the list is shown, and an empty list leaves the field as it was.
        if (!event.getAddresses().isEmpty()) {
            tvAddress.setText(event.getAddresses().get(event.getAddresses().size() - 1).getLabel());
        }
        // Without a cart list, the cart row and the two partial totals keep their previous text
        // and the row gets no tap action.
        if (event.getCartList() != null) {
            int count = 0;
            // The count is total units, not lines: quantities 2 and 3 show as 5.
            for (com.veltalix.myrunner.models.delivery.CartItem item : event.getCartList()) count += item.getQuantity();
            tvCart.setText(getString(R.string.delivery_order_cart, count));
            // The dialog gets the cart cost normalized, while the delivery and summary costs are
            // passed as they came.
            tvCart.setOnClickListener(v -> new CartListFragmentDialog(this, RoundUtils.normalizeCost(event.getCartCost()),
                    event.getCartList(), getString(R.string.delivery_cart), event.getDeliveryCost(), event.getSummaryCost())
                    .show(getSupportFragmentManager(), CartListFragmentDialog.class.getSimpleName()));
            tvTotalWithoutDelivery.setText(line(R.string.activities_DeliveryCartFragment_total_without_delivery, event.getCartCost()));
            tvDeliveryCost.setText(line(R.string.activities_DeliveryCartFragment_delivery_text, event.getDeliveryCost()));
        }
        tvSummaryCost.setText(line(R.string.activities_DeliveryCartFragment_total_with_delivery, event.getSummaryCost()));
        // The overlay is removed only after a matching event, so it covers the screen until one
        // arrives.
        fullscreenDialog.setVisibility(View.GONE);
    }

    private String line(int label, String cost) {
        // An empty cost shows as "0", and other values pass through RoundUtils.normalizeCost. The
        // result is the label, a colon, the cost and the currency, so a label "Total" with cost ""
        // gives "Total: 0" followed by the currency.
        return String.format("%s: %s %s", getString(label), cost.isEmpty() ? "0" : RoundUtils.normalizeCost(cost), currency);
    }
}
