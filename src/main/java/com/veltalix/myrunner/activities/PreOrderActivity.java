/*
 * Asks the server for one order's info when created and fills the screen from the OrderInfoEvent.
 * That covers the status with the intent's order time, up to five address rows with icons, a
 * static map, the driver block and the cart. The scroll view stays hidden until that answer
 * arrives, so a partly filled screen is never shown. Reject opens RejectOrderDialog; the chosen
 * cause goes out as a RejectOrderRequest, and the RejectOrderEvent that follows closes the screen.
 * Without a connection the screen closes at once with a toast.
 */
package com.veltalix.myrunner.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.events.api.client.RejectOrderEvent;
import com.veltalix.myrunner.maps.MapHelper;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.OrderInfoListener;
import com.veltalix.myrunner.network.listeners.RejectOrderListener;
import com.veltalix.myrunner.network.requests.GetOrderInfoRequest;
import com.veltalix.myrunner.network.requests.RejectOrderRequest;
import com.veltalix.myrunner.utils.DateUtils;
import com.veltalix.myrunner.utils.NetworkState;
import com.veltalix.myrunner.views.RejectOrderDialog;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.views.adapters.CartItemAdapter;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One pre-order: its time, status, points on a static map, the driver once one is assigned and
 * the cart of a delivery; btn_reject cancels it with a cause.
 */
public class PreOrderActivity extends BaseSpiceActivity {

    @BindView(R.id.ll_detailorder_addresslist)
    LinearLayout llDetailorderAddresslist;
    @BindView(R.id.sdv_map)
    SimpleDraweeView mSimpleDraweeView;
    @BindView(R.id.sdv_detailorder_face)
    SimpleDraweeView simpleDraweeDriver;
    @BindView(R.id.tv_detailorder_car)
    TextView tvDetailorderCar;
    @BindView(R.id.tv_detailorder_drivername)
    TextView tvDetailorderDrivername;
    @BindView(R.id.tv_lastorders_status)
    TextView tvLastOrderStatus;
    @BindView(R.id.tv_cart)
    TextView tvCart;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.btn_reject)
    Button btnReject;
    @BindView(R.id.worker_info)
    LinearLayout workerInfo;
    @BindView(R.id.content)
    ScrollView scroll;

    private Profile profile;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        profile = Profile.getProfile();
        // The theme is set before super.onCreate so the inflated views use it.
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The intent carries the order id, number and time as strings. The id filters the answers
        // and goes into both requests.
        orderId = getIntent().getStringExtra("order_id");
        setTitle(getString(R.string.activities_OrderDetailActivity_order_number) + getIntent().getStringExtra("order_number"));
        scroll.setVisibility(View.GONE);
        btnReject.setOnClickListener(v -> showRejectDialog());
        // Registered before the request is sent, so its answer cannot arrive unheard.
        EventBus.getDefault().register(this);

        if (NetworkState.isConnectedToInternet(this)) {
            getSpiceManager().execute(new GetOrderInfoRequest(profile.getAppId(), profile.getApiKey(), this,
                    String.valueOf(new Date().getTime()), "0", orderId, profile.getTenantId()), new OrderInfoListener());
        } else {
            new ToastWrapper(this, R.string.activities_OptionsActivity_progress_conn_error).show();
            finish();
        }
    }

    @Subscribe
    public void onMessage(OrderInfoEvent event) {
        // Answers for any other order are ignored.
        if (!event.getOrderId().equals(orderId)) return;
        // Without a parsed order time the status stands alone; otherwise the formatted time
        // follows on a new line.
        Date time = DateUtils.getFakeTimeFromString(getIntent().getStringExtra("order_time"));
        tvLastOrderStatus.setText(time == null ? event.getStatusLabel()
                : event.getStatusLabel() + "\n" + DateUtils.formatDate(time.getTime()));

        // There is one icon per point, so at most five addresses get a row and any later points
        // are skipped.
        int[] icons = {R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e};
        // Cleared first so a second answer does not double the rows.
        llDetailorderAddresslist.removeAllViews();
        for (int i = 0; i < event.getAddresses().size() && i < icons.length; i++) {
            Address address = event.getAddresses().get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.item_address, llDetailorderAddresslist, false);
            ((ImageView) row.findViewById(R.id.iv_item_icon)).setImageResource(icons[i]);
            ((TextView) row.findViewById(R.id.tv_item_street)).setText(address.getLabel());
            ((TextView) row.findViewById(R.id.tv_item_city)).setText(address.getCity());
            llDetailorderAddresslist.addView(row);
        }
        // The map is hidden for SHOP orders and for orders with no points.
        if (!event.getAddresses().isEmpty() && !"SHOP".equals(event.getOrderType())) {
            mSimpleDraweeView.setImageURI(MapHelper.getStaticMapUri(this, profile, event.getAddresses(), new Order(), ""));
        } else {
            mSimpleDraweeView.setVisibility(View.GONE);
        }

        // An empty car description means no driver yet, so a placeholder text is shown and the
        // name is hidden.
        if (event.getCarDesc().isEmpty()) {
            tvDetailorderCar.setText(R.string.activities_OrderDetailActivity_empty_driver);
            tvDetailorderDrivername.setVisibility(View.GONE);
        } else {
            tvDetailorderCar.setText(event.getCarDesc());
            tvDetailorderDrivername.setText(event.getDriverName());
            // The photo is loaded only when the answer carries one.
            if (!event.getPhoto().isEmpty()) simpleDraweeDriver.setImageURI(Uri.parse(event.getPhoto()));
        }

        // The cart title and list are shown only for a non-empty cart.
        if (event.getCartList() != null && !event.getCartList().isEmpty()) {
            City city = City.getCity(profile.getCityId());
            // With no stored city, or a city in RUB, the app's currency string is used; any other
            // city shows its currency code as it is.
            String currency = city == null || city.getCurrency().equals("RUB") ? getString(R.string.currency) : city.getCurrency();
            tvCart.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.VISIBLE);
            rvList.setAdapter(new CartItemAdapter(this, currency, event.getCartList()));
        }
        scroll.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen cause goes as the status id; the comment cause (51) sends its text as comment.
     */
    private void showRejectDialog() {
        RejectOrderDialog dialog = new RejectOrderDialog(this);
        dialog.setListener(cause -> {
            Order order = new Order();
            order.setOrderId(orderId);
            // Only the order id is set on the Order that is sent, and the current time goes as a
            // string.
            getSpiceManager().execute(new RejectOrderRequest(profile.getAppId(), profile.getApiKey(), this,
                    cause.getCode() == 51 ? cause.getText() : "", String.valueOf(new Date().getTime()), order,
                    String.valueOf(cause.getCode()), profile.getTenantId()), new RejectOrderListener());
        });
        dialog.show(getSupportFragmentManager(), "reject");
    }

    @Subscribe
    public void onMessage(RejectOrderEvent event) {
        // Any RejectOrderEvent closes the screen; no order id is compared here.
        new ToastWrapper(this, R.string.activities_PreOrderActivity_rejected).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Released in onDestroy, matching the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
