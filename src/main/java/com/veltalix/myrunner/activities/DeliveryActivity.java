package com.veltalix.myrunner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.delivery.DeliveryCostEvent;
import com.veltalix.myrunner.fragments.delivery.DeliveryCartFragment;
import com.veltalix.myrunner.fragments.delivery.DeliveryCatalogFragment;
import com.veltalix.myrunner.fragments.delivery.DeliveryProvidersFragment;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.utils.RoundUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Delivery for one shop tariff: providers, a provider's catalog and the cart, one fragment at a
 * time with a back stack. The cart bar below opens the cart; inside the cart it goes on to the
 * checkout, blocked while the cart fragment says so.
 * <p>
 * Extras: "tariff_id" (String) and "address" (the client's Address, with coordinates). A placed
 * order ends it with RESULT_OK and the checkout's "order_id" and "order_number".
 */
public class DeliveryActivity extends BaseSpiceActivity {

    public static final String FRAGMENT_DELIVERY_PRODUCTS = "delivery_products";
    public static final String FRAGMENT_CART = "delivery_cart";
    public static final String FRAGMENT_PRODUCT = "delivery_product";
    private static final int REQUEST_CHECKOUT = 1;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.layout_cart_bar) CardView cartBar;
    @BindView(R.id.tv_cart_title) TextView tvCartTitle;
    @BindView(R.id.tv_cart_price) TextView tvCartPrice;

    public String tariffId;
    public Order order = new Order();
    public Address address;

    private String deliveryType = "delivery";
    private double deliveryCost = 0;
    private String currency;
    private String tariffName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tariffId = getIntent().getStringExtra("tariff_id");
        address = getIntent().getParcelableExtra("address");
        if (address == null) address = new Address();
        Tariff tariff = Tariff.getTariffById(tariffId);
        if (tariff != null) tariffName = tariff.getTariffName();
        setTitle(tariffName);
        City city = City.getCity(profile.getCityId());
        currency = city != null && !city.getCurrency().equals("RUB") ? city.getCurrency() : getString(R.string.currency);

        cartBar.setOnClickListener(v -> {
            if (isCartShown()) {
                startActivityForResult(new Intent(this, DeliveryCheckoutActivity.class)
                        .putExtra("tariff_id", tariffId)
                        .putExtra("delivery_type", deliveryType)
                        .putExtra("delivery_cost", deliveryCost)
                        .putExtra("address", (Parcelable) address), REQUEST_CHECKOUT);
            } else {
                changeFragment(FRAGMENT_CART, getString(R.string.delivery_cart), null);
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) setTitle(tariffName);
            checkCart("");
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.delivery_container, DeliveryProvidersFragment.createInstance())
                    .commit();
        }
        EventBus.getDefault().register(this);
        checkCart("");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A screen of the back stack is popped after the caller returns: the cart calls this from a
     * listener that still uses its activity afterwards.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public Address getAddress() {
        return address;
    }

    /** The catalog of args' "provider_id" (FRAGMENT_DELIVERY_PRODUCTS) or the cart, over the current screen. */
    public void changeFragment(String tag, String title, @Nullable Bundle args) {
        Fragment fragment = FRAGMENT_CART.equals(tag) ? DeliveryCartFragment.createInstance()
                : DeliveryCatalogFragment.createInstance(args.getString("provider_id"), tariffId, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.delivery_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
        setTitle(title);
    }

    /** Shows the cart bar while the tariff's cart has items: the cart's sum, or in the cart the cost to pay. */
    public void checkCart(String message) {
        cartBar.setVisibility(CartItem.getCartList(tariffId).isEmpty() ? View.GONE : View.VISIBLE);
        if (isCartShown()) {
            tvCartTitle.setText(R.string.delivery_checkout);
            setCost();
        } else {
            tvCartTitle.setText(R.string.delivery_cart);
            showState("IDLE");
            tvCartPrice.setText(cost(CartItem.getSummaryCost(tariffId)));
        }
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /** The cart's sum plus the courier's cost when it is delivered. */
    public void setCost() {
        double delivery = deliveryType.equals("delivery") ? deliveryCost : 0;
        tvCartPrice.setText(cost(CartItem.getSummaryCost(tariffId) + delivery));
    }

    /** "BLOCKED" keeps the bar from going on (a courier order under the provider's minimum); "IDLE" frees it. */
    public void showState(String state) {
        boolean blocked = state.equals("BLOCKED");
        cartBar.setEnabled(!blocked);
        cartBar.setAlpha(blocked ? 0.5f : 1f);
    }

    @Subscribe
    public void onMessage(DeliveryCostEvent event) {
        deliveryCost = event.getDeliveryCost();
        if (isCartShown()) setCost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECKOUT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private boolean isCartShown() {
        return getSupportFragmentManager().findFragmentById(R.id.delivery_container) instanceof DeliveryCartFragment;
    }

    private String cost(double value) {
        return String.format("%s %s", RoundUtils.getCostInteger(value), currency);
    }
}
