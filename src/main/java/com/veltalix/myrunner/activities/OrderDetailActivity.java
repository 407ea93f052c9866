/*
 * Shows one order's details, where the order may be finished, rejected or still running. onCreate
 * picks a layout from the "status" extra, shows a progress overlay and asks the server for the
 * order's info. The OrderInfoEvent handler then fills the shared Order model and the address list,
 * renders the addresses, driver, rating, cost breakdown and payment block, and reveals the
 * content. For orders without a cart it also requests a route, and the RouteEvent handler draws a
 * static map image from the address list and that route. Buttons declared in the layout call
 * sendReview, onClickShare, onClickRepeat and onClickReverse, and each of them reads the Order
 * filled in by the info handler.
 */
package com.veltalix.myrunner.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.events.api.client.RouteEvent;
import com.veltalix.myrunner.maps.MapHelper;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.OrderInfoListener;
import com.veltalix.myrunner.network.listeners.OrderRouteListener;
import com.veltalix.myrunner.network.requests.GetOrderInfoRequest;
import com.veltalix.myrunner.network.requests.GetOrderRouteRequest;
import com.veltalix.myrunner.utils.AnalyticsHelper;
import com.veltalix.myrunner.utils.NetworkState;
import com.veltalix.myrunner.utils.Validator;
import com.veltalix.myrunner.views.DebouncingOnClickListener;
import com.veltalix.myrunner.views.DividerItemDecorator;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.views.adapters.CartItemAdapter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Order detail.
 */
public class OrderDetailActivity extends BaseSpiceActivity {
    /**
     * True when the layout direction is right-to-left; it is set in the info handler and read by
     * updatePaymentFields to put payment icons on the right.
     */
    private boolean isRtl;
    /**
     * Addresses of the order from the latest info event; the info handler, the map, navigation and
     * the repeat/reverse intents all read this list.
     */
    private List<Address> addressList;
    private Profile profile;
    /**
     * Created lazily by the first info event and then updated by later ones, so its fields persist
     * across repeated events.
     */
    private Order order;
    private String orderId;

    /**
     * Card number passed in the launch intent; payment display falls back to it when the Order has
     * no pan of its own.
     */
    private String pan;
    /**
     * Stays empty when the profile's city is not found, so amounts are then shown with no currency
     * text.
     */
    private String currency = "";

    /**
     * The square map image, looked up again in both event handlers after the layout is bound.
     */
    private SimpleDraweeView mSimpleDraweeView;

    @BindView(R.id.bottom_menu)
    @Nullable
    LinearLayout bottomLayout;

    @BindView(R.id.rv_receipt)
    @Nullable
    TextView tvReceipt;

    @BindView(R.id.rate_divider)
    @Nullable
    View divider;

    @BindView(R.id.fullscreen_dialog)
    View fullscreenProgress;

    @BindView(R.id.scroll)
    ScrollView scrollView;

    @BindView(R.id.tv_delivery_price)
    @Nullable
    TextView tvPriceDelivery;

    @BindView(R.id.tv_total_without_delivery_price)
    @Nullable
    TextView tvPriceWithoutDelivery;

    @BindView(R.id.payment_bonuses_cost)
    @Nullable
    TextView tvBonusValue;

    @BindView(R.id.bonus_data)
    @Nullable
    RelativeLayout rvBonuses;

    @BindView(R.id.tv_cart)
    TextView tvCart;

    @BindView(R.id.rv_list)
    RecyclerView rvCartList;

    /**
     * Set once an info event carries a non-empty cart; it suppresses the map and the order-info
     * frame and changes the card-terminal payment label.
     */
    private boolean isOrderWithCart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so the info and route events can reach this
        // screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        profile = Profile.getProfile();

        // The profile theme must be applied before setContentView so the inflated views pick it
        // up.
        setTheme(profile.getThemeId());

        orderId = getIntent().getStringExtra("order_id");
        getIntent().getStringExtra("order_number");
        pan = getIntent().getStringExtra("card_number");

        City city = City.getCity(profile.getCityId());
        if (city != null) {
            // The "RUB" code is shown through a localized currency string resource; any other city
            // currency code is shown as is.
            if (city.getCurrency().equals("RUB")) {
                currency = getString(R.string.currency);
            } else {
                currency = city.getCurrency();
            }
        }

        // A "completed" status selects the completed-order layout, which holds the bottom menu,
        // receipt link and divider that the handlers toggle later.
        if (getIntent().getStringExtra("status").equals("completed")) {
            setContentView(R.layout.activity_detail_order_completed);
        } else {
            setContentView(R.layout.activity_detail_order);
        }
        // Binding has to come after setContentView, because the bound views come from the chosen
        // layout.
        ButterKnife.bind(this);
        // Content stays hidden behind the progress overlay until the info handler finishes
        // rendering.
        fullscreenProgress.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        if (NetworkState.isConnectedToInternet(getApplicationContext())) {
            // Sends the info request with the current time in milliseconds as a string; the reply
            // reaches onMessage(OrderInfoEvent).
            getSpiceManager().execute(new GetOrderInfoRequest(
                    profile.getAppId(),
                    profile.getApiKey(),
                    this,
                    String.valueOf(new Date().getTime()),
                    "0",
                    orderId,
                    profile.getTenantId()
            ), new OrderInfoListener());

        } else {
            // With no connection the screen closes at once, so neither event handler runs.
            new ToastWrapper(getApplicationContext(), R.string.activities_OptionsActivity_progress_conn_error).show();
            finish();
        }
    }

    /**
     * Handles the route reply for the request sent from the info handler; it reads order and
     * addressList, which that handler fills.
     */
    @Subscribe
    public void onMessage(RouteEvent routeEvent) {
        // Reads the screen width in pixels so the map view can be sized as a square whose side
        // equals the screen width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        mSimpleDraweeView = findViewById(R.id.sdv_map);
        ViewGroup.LayoutParams layoutParams = mSimpleDraweeView.getLayoutParams();
        layoutParams.height = screenWidth;
        layoutParams.width = screenWidth;
        mSimpleDraweeView.setLayoutParams(layoutParams);

        // An encoded route replaces the order's route only when one came back; otherwise the
        // earlier value stays.
        if(routeEvent.getRouteResultEncoded() != null) {
            order.setRoute(routeEvent.getRouteResultEncoded());
        }

        // Map drawing is skipped for cart orders and when no addresses are known; any failure
        // building the map URI is printed and the view stays empty.
        try {
            if (addressList != null && !isOrderWithCart) {
                Uri mapUri = MapHelper.getStaticMapUri(this, Profile.getProfile(), addressList, order, routeEvent.getRouteRaw());
                mSimpleDraweeView.setImageURI(mapUri);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    @Subscribe
    public void onMessage(OrderInfoEvent orderInfoEvent) {
        // Info of other orders (a running order tracked elsewhere) is not this screen's.
        if (!orderInfoEvent.getOrderId().equals(orderId)) return;
        // A null or empty cart means a plain trip, so a route request goes out for the map; a
        // non-empty cart marks the order as a cart order instead.
        if (orderInfoEvent.getCartList() == null || orderInfoEvent.getCartList().size() == 0) {
            getSpiceManager().execute(new GetOrderRouteRequest(
                    this,
                    profile.getAppId(),
                    profile.getApiKey(),
                    orderId,
                    Profile.getProfile().getTenantId(),
                    "android"
            ), new OrderRouteListener(orderId));
        } else {
            isOrderWithCart = true;
        }



        int index = 0;
        // The title is the localized label followed by the order number, for example the label
        // plus "1234".
        setTitle(getString(R.string.activities_OrderDetailActivity_order_number) + orderInfoEvent.getOrderNumber());
        if (order == null) order = new Order();
        // Rejected orders cannot be reviewed, and a non-empty status description from the server
        // is shown under the status.
        if (orderInfoEvent.getStatus().equals("rejected")) {
            findViewById(R.id.ll_review).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(orderInfoEvent.getStatusDescription())) {
                TextView tvDetailorderDescription = findViewById(R.id.tv_detailorder_description);
                tvDetailorderDescription.setText(orderInfoEvent.getStatusDescription());
                tvDetailorderDescription.setVisibility(View.VISIBLE);
            }
        }

        Configuration config = getResources().getConfiguration();
        // Layout direction is only read on API 17 and above; older devices always count as
        // left-to-right.
        isRtl = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        // Only completed orders copy the cost detail and payment type; for card payment the pan
        // becomes a localized "card" label, which updatePaymentFields prefers over the intent's
        // card number.
        switch (orderInfoEvent.getStatus()) {
            case "completed":
                order.setDetailCost(orderInfoEvent.getCost());
                order.setPaymentType(orderInfoEvent.getPaymentType());
                if (orderInfoEvent.getPaymentType().equals("CARD")) {
                    order.setPan(getString(R.string.fragments_MainFooterFragment_type_card));
                }
                break;
        }
        // Orders whose status is in the executing set are still running and cannot be reviewed
        // yet.
        if (ArrayUtils.contains(BusinessConstants.STATUSES_EXECUTING, orderInfoEvent.getStatus())) {
            findViewById(R.id.ll_review).setVisibility(View.GONE);
        }

        addressList = orderInfoEvent.getAddresses();
        order.setOrderId(orderId);
        order.setOrderNumber(orderInfoEvent.getOrderNumber());
        order.setTariff(orderInfoEvent.getTariffId());
        order.setOrderTime(orderInfoEvent.getTime());
        // The rating is stored as a string only when positive, so an empty review later means "not
        // rated" and shows the review button.
        if (orderInfoEvent.getOrderRating() > 0) {
            order.setReview(String.valueOf(orderInfoEvent.getOrderRating()));
        }
        // The fixed cost is kept only when non-empty, so an earlier value is not overwritten by a
        // blank one.
        if (orderInfoEvent.getFixCost() != null && !orderInfoEvent.getFixCost().isEmpty()) {
            order.setFixCost(orderInfoEvent.getFixCost());
        }
        if (orderInfoEvent.getOrderDetailCost() != null) {
            order.setOrderDetailCost(orderInfoEvent.getOrderDetailCost());
        }
        order.setStatusLabel(orderInfoEvent.getStatusLabel());
        order.setStatus(orderInfoEvent.getStatus());
        order.setCar(orderInfoEvent.getCarDesc());
        order.setDriver(orderInfoEvent.getDriverName());
        order.setPhoto(orderInfoEvent.getPhoto());
        order.setCost(orderInfoEvent.getCost());
        order.setStatusId(orderInfoEvent.getStatusId());

        // Runs on each info event; it makes the layout's toolbar the action bar with an up arrow.
        initToolbar();

        // Cart orders hide the order-info frame; other completed orders show the bottom menu and,
        // when the report link is non-empty, a receipt entry that opens it in WebAppActivity.
        if (isOrderWithCart) {
            findViewById(R.id.fl_order_info).setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("status").equals("completed")) {
            bottomLayout.setVisibility(View.VISIBLE);

            if (!orderInfoEvent.getReportLink().isEmpty()) {
                tvReceipt.setVisibility(View.VISIBLE);
                tvReceipt.setOnClickListener(v -> startActivity(
                        new Intent(getApplicationContext(), WebAppActivity.class)
                                .putExtra("title", getString(R.string.menu_footer_report))
                                .putExtra("url", orderInfoEvent.getReportLink())
                ));
            }
        }

        // Everything below shares one catch, so an exception stops the remaining rendering, but
        // the overlay is still removed afterwards.
        try {
            mSimpleDraweeView = findViewById(R.id.sdv_map);

            SimpleDraweeView simpleDraweeView = findViewById(R.id.sdv_detailorder_face);
            LinearLayout addressListLayout = findViewById(R.id.ll_detailorder_addresslist);
            // Address icons are picked by position from this five-entry table: the first address
            // gets the first drawable, the second the next, and so on.
            int[] addressesNumbers = {R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e};

            for (Address address : addressList) {
                try {
                    LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);
                    // Inflated with no parent, so the row root's layout params from XML are
                    // ignored and the row takes the container's defaults when added.
                    View lAddress = inflater.inflate(R.layout.item_address, null);
                    ((ImageView) lAddress.findViewById(R.id.iv_item_icon)).setImageResource(addressesNumbers[index]);
                    ((TextView) lAddress.findViewById(R.id.tv_item_street)).setText(address.getLabel());
                    // An empty city hides the city line instead of leaving a blank row.
                    if (address.getCity().length() > 0) {
                        ((TextView) lAddress.findViewById(R.id.tv_item_city)).setText(address.getCity());
                    } else {
                        lAddress.findViewById(R.id.tv_item_city).setVisibility(View.GONE);
                    }
                    addressListLayout.addView(lAddress);

                    // The index only moves on after a row has been added, so a row that fails does
                    // not use up an icon position.
                    index += 1;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // With two or more addresses the list gets the theme's selectable background as touch
            // feedback, and a tap opens navigation from the first to the last address.
            if (addressList.size() > 1) {
                @SuppressWarnings("TypeMayBeWeakened")
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getTheme();
                theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                addressListLayout.setBackgroundResource(typedValue.resourceId);
                addressListLayout.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        onClickNavi(addressList);
                    }
                });
            }
            // Three cases: a car description shows car and driver, a driver alone shows only the
            // name, and with neither the car line shows the "no driver" text and the name line is
            // hidden.
            if (order.getCar().length() > 0) {
                ((TextView) findViewById(R.id.tv_detailorder_car)).setText(order.getCar());
                ((TextView) findViewById(R.id.tv_detailorder_drivername)).setText(order.getDriver());
            } else if (!order.getDriver().isEmpty()) {
                ((TextView) findViewById(R.id.tv_detailorder_drivername)).setText(order.getDriver());
            } else {
                ((TextView) findViewById(R.id.tv_detailorder_car)).setText(getString(R.string.activities_OrderDetailActivity_empty_driver));
                findViewById(R.id.tv_detailorder_drivername).setVisibility(View.GONE);
            }

            // A stored review shows the stars and hides the review button; otherwise the button
            // appears, and on the completed layout the rating divider is hidden too.
            if ((order.getReview() != null) && order.getReview().length() > 0) {
                findViewById(R.id.ll_detailorder_rating).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_review).setVisibility(View.GONE);
                // The review string came from a positive integer rating, so parseInt gets back
                // that number.
                setRating(Integer.parseInt(order.getReview()));
            } else {
                if (getIntent().getStringExtra("status").equals("completed")) {
                    divider.setVisibility(View.GONE);
                }
                findViewById(R.id.ll_detailorder_rating).setVisibility(View.GONE);
                findViewById(R.id.btn_review).setVisibility(View.VISIBLE);
            }

            if ((order.getPhoto() != null) && (order.getPhoto().length() > 0)) {
                simpleDraweeView.setImageURI(Uri.parse(order.getPhoto()));
            }

            // A cost string is parsed as JSON in parseDetailCost; with no cost, a completed order
            // hides the cost block and receipt, and any cart items are still listed.
            if (order.getCost() != null) {
                parseDetailCost(order.getCost(), orderInfoEvent);
            } else {
                if (getIntent().getStringExtra("status").equals("completed")) {
                    findViewById(R.id.ll_detailorder_cost).setVisibility(View.GONE);
                    findViewById(R.id.tv_receipt).setVisibility(View.GONE);
                }

                if (orderInfoEvent.getCartList() != null && orderInfoEvent.getCartList().size() > 0) {
                    tvCart.setVisibility(View.VISIBLE);
                    rvCartList.setVisibility(View.VISIBLE);
                    CartItemAdapter cartItemAdapter = new CartItemAdapter(this, currency, orderInfoEvent.getCartList());
                    rvCartList.setAdapter(cartItemAdapter);
                    rvCartList.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(
                            this, R.drawable.divider), false, false
                    ));
                }
            }




            ((TextView) findViewById(R.id.tv_detailorder_status)).setText(
                    label(order)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the catch too, so the progress overlay never stays up once an info event
        // for this order arrives.
        fullscreenProgress.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Coordinates are joined as "lat,lon"; the destination goes through Double.valueOf, so a
     * coordinate that is not a number throws NumberFormatException before any intent is built.
     */
    private void onClickNavi(List<Address> addressList) {
        String saddr = addressList.get(0).getLat() + "," + addressList.get(0).getLon();
        String daddr = Double.valueOf(addressList.get(addressList.size() - 1).getLat()) + ","
                + Double.valueOf(addressList.get(addressList.size() - 1).getLon());
        // Any map setting other than 3 takes the Google Maps branch; 3 takes the Yandex maps
        // branch.
        if (profile.getMap() != 3) {
            //GOOGLE
            String url = "http://maps.google.com/maps?saddr=" + saddr + "&daddr=" + daddr;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is tied to the maps package; if no activity resolves it, the user is sent
            // to that app's store page instead.
            intent.setPackage("com.google.android.apps.maps");
            boolean isValid = getPackageManager().queryIntentActivities(intent, 0).size() > 0;
            if (!isValid) {
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
            }
            startActivity(intent);
        } else {
            //YANDEX
            Uri uri = Uri.parse("yandexmaps://maps.yandex.ru/?rtext=" + saddr + "~" + daddr + "&rtt=auto");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            boolean isValid = getPackageManager().queryIntentActivities(intent, 0).size() > 0;
            if (!isValid) {
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=ru.yandex.yandexmaps"));
            }
            startActivity(intent);
        }
    }

    /**
     * Renders the JSON cost detail: the total and order time first, then for a completed non-cart
     * order a breakdown row for each field present, or the cart prices for a cart order, and last
     * the payment block.
     */
    @SuppressLint("InflateParams")
    private void parseDetailCost(String detailCost, OrderInfoEvent orderInfoEvent) {
        try {
            JSONObject orderJson = new JSONObject(detailCost);
            // Negative totals are clamped to zero here and in every breakdown row below, so a
            // negative amount is never shown.
            double summaryCostValue = Validator.validateDouble(orderJson, "summary_cost");

            if (summaryCostValue < 0) {
                summaryCostValue = 0.00;
            }
            TextView tvDetailorderCost = findViewById(R.id.tv_detailorder_cost);
            TextView tvDetailorderCurrency = findViewById(R.id.tv_detailorder_currency);
            if (tvDetailorderCost != null) {
                // The double goes back through String.valueOf and normalizeCost, for example 250.0
                // becomes "250" and 99.5 becomes "99.50".
                tvDetailorderCost.setText(normalizeCost(String.valueOf(summaryCostValue)));
            }
            if (tvDetailorderCurrency != null) {
                tvDetailorderCurrency.setText(currency);
            }
            ((TextView) findViewById(R.id.tv_detailorder_order_time)).setText(formatDateFromInfo(Long.parseLong(order.getOrderTime()) * 1000));

            // The breakdown runs only when the order is completed and the event has no cart list
            // at all; a missing "is_fix" key throws here, and the catch then skips all rows and
            // the payment block.
            if (order.getStatus().equals("completed")
                    && orderInfoEvent.getCartList() == null) {
                View itemView;
                LinearLayout costHolder = findViewById(R.id.ll_detailorder_cost);
                LinearLayout costHolderMain = findViewById(R.id.ll_detailorder_cost_main);
                boolean isFix = orderJson.getString("is_fix").equals("1");
                // A fixed-price order hides the itemized main block and shows a single fixed-cost
                // row instead; otherwise the city and out-of-city figures are filled in.
                if (isFix) {
                    costHolderMain.setVisibility(View.GONE);
                } else {
                    parseMainOrderDatailsData(orderJson);
                }

                if (isFix) {
                    LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);
                    itemView = inflater.inflate(R.layout.item_detailorder_complete, null);
                    String labelFixCost = getString(R.string.activities_OrderDetailActivity_fix_cost);
                    ((TextView) itemView.findViewById(R.id.tv_item_label)).setText(labelFixCost);
                    ((TextView) itemView.findViewById(R.id.tv_item_currency)).setText(currency);
                    ((TextView) itemView.findViewById(R.id.tv_item_result)).setText(normalizeCost(order.getFixCost()));
                    if (costHolder != null) costHolder.addView(itemView);
                }
                // Each optional key that is not null appends one row to the cost holder, in this
                // order: fixed cost, additional cost, early wait, waiting, planting distance.
                if (!orderJson.isNull("additional_cost")) {
                    itemView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_detailorder_complete, null);

                    String labelAdditionalCost = getString(R.string.activities_OrderDetailActivity_additional_cost);
                    ((TextView) itemView.findViewById(R.id.tv_item_label)).setText(labelAdditionalCost);

                    double addCost = Validator.validateDouble(orderJson, "additional_cost");
                    if (addCost < 0) addCost = 0.00;
                    ((TextView) itemView.findViewById(R.id.tv_item_currency)).setText(currency);
                    ((TextView) itemView.findViewById(R.id.tv_item_result)).setText(normalizeCost(Double.toString(addCost)));
                    if (costHolder != null) costHolder.addView(itemView);
                }
                if (!orderJson.isNull("before_time_wait_cost")) {
                    itemView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_detailorder_complete, null);
                    // The early-wait value is passed to formatTime as minutes, for example 2.5
                    // shows as 2 minutes and 30 seconds.
                    String labelWaitCost = getString(R.string.activities_OrderDetailActivity_before_time_wait_cost) + "  " + formatTime(Double.parseDouble(orderJson.getString("before_time_wait")));
                    ((TextView) itemView.findViewById(R.id.tv_item_label)).setText(labelWaitCost);
                    double beforeResult = Validator.validateDouble(orderJson, "before_time_wait_cost");
                    if (beforeResult < 0) beforeResult = 0.00;
                    ((TextView) itemView.findViewById(R.id.tv_item_currency)).setText(currency);
                    ((TextView) itemView.findViewById(R.id.tv_item_result)).setText(normalizeCost(Double.toString(beforeResult)));
                    if (costHolder != null) costHolder.addView(itemView);
                }
                // The waiting row needs both the city and out-of-city wait costs; their times are
                // divided by 60 before formatTime, so 90 and 30 become 1.5 + 0.5 = 2 minutes.
                if (!orderJson.isNull("city_wait_cost") && !orderJson.isNull("out_wait_cost")) {
                    itemView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_detailorder_complete, null);
                    String label = getString(R.string.activities_OrderDetailActivity_wait_cost) + "  "
                            + formatTime(Double.parseDouble(orderJson.getString("city_time_wait")) / 60 + Double.parseDouble(orderJson.getString("out_time_wait")) / 60);
                    ((TextView) itemView.findViewById(R.id.tv_item_label)).setText(label);

                    Double cityWait = Validator.validateDouble(orderJson, "city_wait_cost");
                    Double outCityWait = Validator.validateDouble(orderJson, "out_wait_cost");

                    // The row shows the two wait costs added together, for example 40 + 15 shows
                    // "55".
                    double summaryCost = cityWait + outCityWait;
                    if (summaryCost < 0) summaryCost = 0;
                    ((TextView) itemView.findViewById(R.id.tv_item_currency)).setText(currency);
                    ((TextView) itemView.findViewById(R.id.tv_item_result)).setText(normalizeCost(Double.toString(summaryCost)));
                    if (costHolder != null) costHolder.addView(itemView);
                }
                // Included planting distance is listed only for non-fixed orders; it shows the
                // distance in the label and always "0" as its amount.
                if (!orderJson.isNull("planting_include") && !isFix) {
                    itemView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_detailorder_complete, null);
                    double included = Validator.validateDouble(orderJson, "planting_include");
                    if (included < 0) included = 0.00;
                    String label = getString(R.string.activities_OrderDetailActivity_planting_include) + "  " + included + " "
                            + getString(R.string.activities_OrderDetailActivity_distance);
                    ((TextView) itemView.findViewById(R.id.tv_item_label)).setText(label);
                    ((TextView) itemView.findViewById(R.id.tv_item_currency)).setText(currency);
                    ((TextView) itemView.findViewById(R.id.tv_item_result)).setText("0");
                    if (costHolder != null) costHolder.addView(itemView);
                }
            } else if (orderInfoEvent.getCartList() != null && orderInfoEvent.getCartList().size() > 0) {
                if (getIntent().getStringExtra("status").equals("completed")) {
                    findViewById(R.id.ll_detailorder_cost).setVisibility(View.GONE);
                    findViewById(R.id.tv_receipt).setVisibility(View.GONE);
                }

                ((View) tvPriceWithoutDelivery.getParent()).setVisibility(View.VISIBLE);
                ((View) tvPriceDelivery.getParent()).setVisibility(View.VISIBLE);
                tvPriceWithoutDelivery.setText(String.format("%s %s", orderInfoEvent.getCartCost(), currency));
                tvPriceDelivery.setText(String.format("%s %s", orderInfoEvent.getDeliveryCost(), currency));

                tvCart.setVisibility(View.VISIBLE);
                rvCartList.setVisibility(View.VISIBLE);
                CartItemAdapter cartItemAdapter = new CartItemAdapter(this, currency, orderInfoEvent.getCartList());
                rvCartList.setAdapter(cartItemAdapter);
                rvCartList.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(
                        this, R.drawable.divider), false, false
                ));
            }

            // Runs after either branch, but only if nothing above threw, because it shares the
            // method's single catch.
            updatePaymentFields(orderJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the total, the paid/unpaid status, the amount left after bonuses, the payment method
     * with its icon, and the bonuses row.
     */
    private void updatePaymentFields(JSONObject response) {
        double orderBonusesPaid = Validator.validateDouble(response, "bonuses_paid");

        TextView tvDetailorderCompleteSummaryCost = findViewById(R.id.tv_detailorder_complete_summary);
        TextView tvDetailorderCompleteSummaryCurrency = findViewById(R.id.tv_detailorder_complete_summary_currency);
        // The total is clamped at zero before display and before bonuses are subtracted.
        double completeSummaryCost = Validator.validateDouble(response, "summary_cost");
        if (completeSummaryCost < 0) {
            completeSummaryCost = 0;
        }
        if (tvDetailorderCompleteSummaryCost != null) {
            tvDetailorderCompleteSummaryCost.setText(normalizeCost(Double.toString(completeSummaryCost)));
        }
        if (tvDetailorderCompleteSummaryCurrency != null) {
            tvDetailorderCompleteSummaryCurrency.setText(currency);
        }

        ((TextView) findViewById(R.id.tv_payment_status)).setText(getString(
                order.getStatusId().equals("37")
                        ? R.string.activities_OrderDetailActivity_paid
                        : R.string.activities_OrderDetailActivity_no_paid).toUpperCase()
        );

        TextView paymentType = findViewById(R.id.payment_type);
        TextView paymentSummaryCost = findViewById(R.id.payment_summary_cost);
        TextView paymentSummarySummary = findViewById(R.id.payment_summary_summary);
        // The amount shown is the total minus bonuses paid, for example 500 - 120 shows "380".
        paymentSummaryCost.setText(normalizeCost(Double.toString(completeSummaryCost - orderBonusesPaid)));
        paymentSummarySummary.setText(currency);
        // The icon goes on the left, or on the right for right-to-left layouts; a payment type not
        // listed here leaves the view's text and icon unchanged.
        switch (order.getPaymentType()) {
            case "CASH":
                if (!isRtl) {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wallet, 0, 0, 0);
                } else {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wallet, 0);
                }
                paymentType.setText(R.string.activities_OrderDetailActivity_type_cash);
                break;
            case "PERSONAL_ACCOUNT":
                if (!isRtl) {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parsonal, 0, 0, 0);
                } else {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.parsonal, 0);
                }
                paymentType.setText(R.string.activities_OrderDetailActivity_type_account);
                break;
            case "CORP_BALANCE":
                if (!isRtl) {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
                } else {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
                }
                paymentType.setText(R.string.activities_OrderDetailActivity_type_corp);
                break;
            case "CARD":
                if (!isRtl) {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card, 0, 0, 0);
                } else {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.card, 0);
                }
                // The card label comes from the Order when the info handler set one, and otherwise
                // from the card number in the launch intent.
                paymentType.setText(order.getPan() != null ? order.getPan() : pan);
                break;
            case "CARD_TERMINAL":
                if (!isRtl) {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card, 0, 0, 0);
                } else {
                    paymentType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.card, 0);
                }
                // The card-terminal label depends on whether the order carried a cart.
                paymentType.setText(isOrderWithCart ? R.string.activities_PaymentActivity_type_card_terminal_delivery : R.string.activities_PaymentActivity_type_card_terminal);
                break;
        }

        // The bonuses row appears only when bonuses were used, and it shows the value with its
        // fraction cut off, for example 120.7 shows "120".
        if (orderBonusesPaid > 0) {
            rvBonuses.setVisibility(View.VISIBLE);
            tvBonusValue.setText(String.valueOf((int) orderBonusesPaid));
        }
    }

    /**
     * Whole values lose their fraction and one-decimal values gain a trailing zero: "12.0" becomes
     * "12", "12.5" becomes "12.50", and "12.345" stays as it is. A null or empty input gives "0",
     * and text that is not a number throws NumberFormatException.
     */
    private String normalizeCost(String cost) {
        if (!TextUtils.isEmpty(cost)) {
            double dCost = Double.parseDouble(cost);
            int wholePart = (int) dCost;
            // The tolerance treats values within 1e-9 of their integer part as whole, which
            // absorbs floating-point noise from the sums.
            if (Math.abs(dCost - wholePart) <= 1E-09) {
                cost = String.valueOf(wholePart);
            } else {
                int countDecimal = countOfDecimals(cost);
                if (countDecimal == 1) cost = cost + "0";
            }
        } else {
            cost = "0";
        }
        return cost;
    }

    /**
     * Counts the characters after the last '.', for example "12.5" has length 4 with the dot at
     * index 2, giving 4 - 2 - 1 = 1; a string with no dot gives 0.
     */
    private int countOfDecimals(String cost) {
        int countDecimal = 0;
        for (int i = cost.length() - 1; i >= 0; i--) {
            if (cost.charAt(i) == '.') {
                countDecimal = cost.length() - i - 1;
                break;
            }
        }
        return countDecimal;
    }

    /**
     * Sums the time and distance parts of each zone, where a missing key adds nothing; for example
     * city_cost_time 50 plus city_cost 120.5 shows "170.50".
     */
    private void parseMainOrderDatailsData(JSONObject orderJson) {
        try {
            double summaryCityPrice = 0;
            double summaryOutCityPrice = 0;
            if (!orderJson.isNull("city_cost_time")) {
                summaryCityPrice += Double.parseDouble(orderJson.getString("city_cost_time"));
            }
            if (!orderJson.isNull("city_cost")) {
                summaryCityPrice += Double.parseDouble(orderJson.getString("city_cost"));
            }
            if (!orderJson.isNull("out_city_cost_time")) {
                summaryOutCityPrice += Double.parseDouble(orderJson.getString("out_city_cost_time"));
            }
            if (!orderJson.isNull("out_city_cost")) {
                summaryOutCityPrice += Double.parseDouble(orderJson.getString("out_city_cost"));
            }
            TextView costCityLabel = findViewById(R.id.tv_detailorder_complete_city_label);
            // A null distance gives a label with "0" and no time; otherwise the label carries the
            // distance and the zone time formatted as minutes and seconds.
            String mainOrderDetailLabel = orderJson.isNull("city_distance")
                    ? getString(R.string.activities_OrderDetailActivity_city_cost) + "  " + "0 " + getString(R.string.activities_OrderDetailActivity_distance)
                    : getString(R.string.activities_OrderDetailActivity_city_cost) + "  " + orderJson.getString("city_distance") + " "
                    + getString(R.string.activities_OrderDetailActivity_distance) + "  " + formatTime(Double.parseDouble(orderJson.getString("city_time")));
            if (costCityLabel != null) costCityLabel.setText(mainOrderDetailLabel);

            TextView costOutCityLabel = findViewById(R.id.tv_detailorder_complete_outcity_label);
            String outCityLabel = orderJson.isNull("out_city_distance")
                    ? (getString(R.string.activities_OrderDetailActivity_out_city_cost) + "  " + "0 " + getString(R.string.activities_OrderDetailActivity_distance))
                    : getString(R.string.activities_OrderDetailActivity_out_city_cost) + "  " + orderJson.getString("out_city_distance")
                    + " " + getString(R.string.activities_OrderDetailActivity_distance) + "  " + formatTime(Double.parseDouble(orderJson.getString("out_city_time")));
            if (costOutCityLabel != null) costOutCityLabel.setText(outCityLabel);

            TextView costPlace = findViewById(R.id.tv_detailorder_complete_place);
            TextView costPlaceCurr = findViewById(R.id.tv_detailorder_complete_place_currency);
            // The planting price is clamped at zero like the other amounts.
            double plantingPrice = Validator.validateDouble(orderJson, "planting_price");
            if (plantingPrice < 0) plantingPrice = 0;
            if (costPlace != null) {
                costPlace.setText(normalizeCost(Double.toString(plantingPrice)));
            }
            if (costPlaceCurr != null) {
                costPlaceCurr.setText(currency);
            }

            TextView costCity = findViewById(R.id.tv_detailorder_complete_city);
            TextView costCityCurr = findViewById(R.id.tv_detailorder_complete_city_currency);
            // Each zone sum is clamped at zero before formatting, so negative components can lower
            // the sum but never show a negative amount.
            if (summaryCityPrice < 0) {
                summaryCityPrice = 0;
            }
            if (costCity != null) {
                costCity.setText(normalizeCost(String.valueOf(summaryCityPrice)));
            }
            if (costCityCurr != null) {
                costCityCurr.setText(currency);
            }

            TextView costOutCity = findViewById(R.id.tv_detailorder_complete_outcity);
            TextView costOutCityCurr = findViewById(R.id.tv_detailorder_complete_outcity_currency);
            if (summaryOutCityPrice < 0) {
                summaryOutCityPrice = 0;
            }
            if (costOutCity != null) {
                costOutCity.setText(normalizeCost(String.valueOf(summaryOutCityPrice)));
            }
            if (costOutCityCurr != null) {
                costOutCityCurr.setText(currency);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Wired from the layout, hence the unused View; it needs the Order built by the info handler
     * and opens the review screen with request code 10, which onActivityResult watches for.
     */
    public void sendReview(@SuppressWarnings("unused") View v) {
        if (NetworkState.isConnectedToInternet(this)) {
            Intent activityIntent = new Intent(this, OrderCompletedActivity.class);
            activityIntent.putExtra("order_id", order.getOrderId());
            activityIntent.putExtra("order_status", order.getStatus());
            activityIntent.putExtra("order_number", order.getOrderNumber());
            activityIntent.putExtra("order_status_id", order.getStatusId());
            // The review screen receives the order time in milliseconds, converted here from
            // stored seconds.
            activityIntent.putExtra("order_time", Long.parseLong(order.getOrderTime()) * 1000);
            activityIntent.putExtra("order_cost", order.getCost());
            activityIntent.putExtra("order_payment_type", order.getPaymentType());
            if (order.getOrderDetailCost() != null) {
                activityIntent.putExtra("detail_cost_info", order.getOrderDetailCost());
            }
            if (!TextUtils.isEmpty(order.getReview())) {
                activityIntent.putExtra("order_rating", order.getReview());
            }
            activityIntent.putExtra("activity", "OrderDetailActivity");
            startActivityForResult(activityIntent, 10);
        } else {
            new ToastWrapper(this, R.string.activities_OptionsActivity_progress_conn_error).show();
        }
    }

    /**
     * Picks the status text: "rejected", the running text for executing statuses, or "completed"
     * followed by paid/unpaid, chosen by status id "37".
     */
    private String label(Order order) {
        if (order.getStatus().equals("rejected")) {
            return getString(R.string.rejected);
        } else {
            if (ArrayUtils.contains(BusinessConstants.STATUSES_EXECUTING, order.getStatus())) {
                return getString(R.string.text_run);
            }
            return getString(R.string.completed) + " " + getString(
                    order.getStatusId().equals("37")
                            ? R.string.activities_OrderDetailActivity_paid1
                            : R.string.activities_OrderDetailActivity_no_paid1
            );
        }
    }

    /**
     * Takes out the tax share of a tax-inclusive amount: 118 with 18% gives 118 / 1.18 = 100, so
     * the result is "18.00", always with two decimals.
     */
    private String getTaxFormCost(double summaryCost, double taxValue) {
        double taxCost = summaryCost / (taxValue / 100 + 1);
        taxCost = summaryCost - taxCost;
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(taxCost);
    }

    @SuppressWarnings("AssignmentToMethodParameter")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the review screen hides the review button and shows the stars
        // with the returned rating, which defaults to 0 when missing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    findViewById(R.id.btn_review).setVisibility(View.GONE);
                    findViewById(R.id.ll_detailorder_rating).setVisibility(View.VISIBLE);
                    setRating(data.getIntExtra("rating", 0));
                    break;
            }
        }
    }

    /**
     * Expects five star images as the first five children of the stars layout; the first "rating"
     * stars are filled and the rest grey, so 3 fills stars 1-3, 0 fills none and values above 5
     * fill all.
     */
    private void setRating(int rating) {
        LinearLayout ratingLayout = findViewById(R.id.ll_detailorder_stars);
        @SuppressWarnings("ConstantConditions")
        ImageView ratingStar1 = (ImageView) ratingLayout.getChildAt(0);
        ImageView ratingStar2 = (ImageView) ratingLayout.getChildAt(1);
        @SuppressWarnings("ConstantConditions")
        ImageView ratingStar3 = (ImageView) ratingLayout.getChildAt(2);
        ImageView ratingStar4 = (ImageView) ratingLayout.getChildAt(3);
        ImageView ratingStar5 = (ImageView) ratingLayout.getChildAt(4);

        int[] valueIcon = new int[5];
        for (int i = 0; i < 5; i++) {
            if (i <= (rating - 1)) {
                valueIcon[i] = R.drawable.star_mini;
            } else {
                valueIcon[i] = R.drawable.star_mini_grey;
            }
        }
        ratingStar1.setImageResource(valueIcon[0]);
        ratingStar2.setImageResource(valueIcon[1]);
        ratingStar3.setImageResource(valueIcon[2]);
        ratingStar4.setImageResource(valueIcon[3]);
        ratingStar5.setImageResource(valueIcon[4]);
    }

    /**
     * Shares text built from the app name and the profile's two store links through a chooser,
     * then logs a "share" analytics event with the order id.
     */
    @SuppressLint("StringFormatInvalid")
    public void onClickShare(@SuppressWarnings("unused") View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.activities_OrderCompletedActivity_share, getString(R.string.app_name), profile.getAndroidUrl(), profile.getIosUrl())
        );
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.activities_OrderDetailActivity_share_title)));
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.getOrderId());
        AnalyticsHelper.pushEvent(this, "share", bundle);
    }

    /**
     * Reopens the main screen to order again with the same tariff and addresses; CLEAR_TOP drops
     * the screens above an existing main screen, and this one finishes.
     */
    public void onClickRepeat(@SuppressWarnings("unused") View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("main_activity.back_key", "main_activity.old_order");
        intent.putExtra("order_id", order.getOrderId());
        intent.putExtra("order_tariff", order.getTariff());
        intent.putExtra("addresses", (Serializable) addressList);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    /**
     * Like onClickRepeat, but sends a reverse flag instead of the tariff, and the addresses list
     * goes along unchanged.
     */
    public void onClickReverse(@SuppressWarnings("unused") View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("main_activity.back_key", "main_activity.old_order");
        intent.putExtra("order_id", order.getOrderId());
        intent.putExtra("reverse", true);

        intent.putExtra("addresses", (Serializable) addressList);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with the back key set to the rejected value, back opens a
        // fresh main screen; missing extras or a missing key fall through to normal back behavior.
        if (!(getIntent().getExtras() == null || (getIntent().getExtras().getString("main_activity.back_key") == null))
                && getIntent().getExtras().getString("main_activity.back_key").equals("main_activity.rejected")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private String formatDateFromInfo(long timeMilis) {
        // Formats milliseconds as day.month.year hours:minutes:seconds in the device's default
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date(timeMilis));
    }

    /**
     * Takes a duration in minutes and rounds it to milliseconds, so 2.5 gives 150000 ms, shown as
     * 2 minutes and 30 seconds; zero or negative values show 0 minutes and 0 seconds.
     */
    private String formatTime(double value) {
        long timeMilis = Math.round((value * 60 * 1000));
        if (timeMilis > 0) {
            return String.format("%d " + getString(R.string.fragments_FragmentAbstractMap_time_minute_long) + ", %d "
                            + getString(R.string.fragments_FragmentAbstractMap_time_second_long),
                    TimeUnit.MILLISECONDS.toMinutes(timeMilis),
                    TimeUnit.MILLISECONDS.toSeconds(timeMilis)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMilis))
            );
        } else {
            return String.format("%d " + getString(R.string.fragments_FragmentAbstractMap_time_minute_long) + ", %d "
                            + getString(R.string.fragments_FragmentAbstractMap_time_second_long),
                    TimeUnit.MILLISECONDS.toMinutes(0),
                    TimeUnit.MILLISECONDS.toSeconds(0)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(0))
            );
        }
    }
}
