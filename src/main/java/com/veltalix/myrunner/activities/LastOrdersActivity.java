/*
 * Shows a paged list of the user's orders, either pre-orders only or orders in several statuses,
 * fetched through the spice manager. onCreate reads intent extras to choose the mode and date
 * range, attaches the matching adapter, sends the request for page 1 and installs a scroll
 * listener that asks for later pages of 20. Each response arrives as an OrdersListEvent on the
 * EventBus and is handled by onMessage, which merges it into orderList and orderData and refreshes
 * the adapter. The isLoading flag, shared by the listener and onMessage, keeps more than one page
 * request from being sent at a time.
 */
package com.veltalix.myrunner.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.OrdersListEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.OrderListListener;
import com.veltalix.myrunner.network.requests.GetOrdersListRequest;
import com.veltalix.myrunner.utils.NetworkState;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.views.adapters.OrdersListAdapter;
import com.veltalix.myrunner.views.adapters.PreOrdersAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LastOrdersActivity extends BaseSpiceActivity {
    private Context context;
    /**
     * Page number sent with each request; it starts at 1 and is incremented before each follow-up
     * request.
     */
    private int page = 1;
    private OrdersListAdapter lastAdapter;
    private PreOrdersAdapter preAdapter;

    /**
     * Set just before a follow-up page request and cleared in onMessage, so scrolling sends no
     * second request while one is pending.
     */
    private boolean isLoading;

    @BindView(R.id.fullscreen_dialog)
    View fullscreenDialog;
    @BindView(R.id.rv_lastorders)
    RecyclerView rvOrders;
    @BindView(R.id.rl_last_orders_empty)
    RelativeLayout rlLastOrdersEmpty;
    @BindView(R.id.content)
    LinearLayout content;

    private Profile profile;

    public static final String KEY_MAIN = "last_orders_activity.from_main";
    public static final String BACK_KEY = "last_orders_activity.back_key";
	
	/**
	 * Orders in arrival order, used by the pre-order adapter; it also decides in onMessage whether
	 * a response is the first page.
	 */
	private List<Order> orderList = new ArrayList<>();
	/**
	 * Each order mapped to its addresses; insertion order is kept, so later pages come after
	 * earlier ones for the order list adapter.
	 */
	private LinkedHashMap<Order, List<Address>> orderData = new LinkedHashMap<>();

    int totalItemCount;
    long startDate;
    long endDate;
    /**
     * True when the caller passed an explicit date range; paging by scrolling is then disabled and
     * only page 1 is loaded.
     */
    boolean allOrdersFromPeriod;
    boolean preOrders = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Profile.getProfile().getThemeId());
        setContentView(R.layout.activity_last_orders);
        ButterKnife.bind(this);
        // Pre-order mode only when the extras exist and hold a true "pre" flag; missing extras
        // mean the broader status list.
        preOrders = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("pre");

        // getLong returns 0 for an absent key, so a missing or zero "start" falls through to the
        // default range.
        if (getIntent().getExtras() != null && getIntent().getExtras().getLong("start") != 0) {
            startDate = getIntent().getExtras().getLong("start");
            endDate = getIntent().getExtras().getLong("end");
            allOrdersFromPeriod = true;
        } else {
            // Default range runs from 1 ms after the epoch up to the current time, covering all
            // past orders.
            startDate = 1L;
            Calendar calendar = Calendar.getInstance();
            endDate = calendar.getTime().getTime();
            allOrdersFromPeriod = false;
        }

        if (preOrders) {
            setTitle(R.string.activities_PreOrderActivity_title);
        } else {
            setTitle(R.string.menu_last_orders_title);
        }

        initToolbar();
        context = this;
        profile = Profile.getProfile();
        if (preOrders) {
            preAdapter = new PreOrdersAdapter(this, orderList, null);
            rvOrders.setAdapter(preAdapter);
        } else {
            lastAdapter = new OrdersListAdapter(this, orderData);
            rvOrders.setAdapter(lastAdapter);
        }
        // Requests the next page once the list is scrolled close to its end
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            // Stays -1 until the first onScrolled call, so that first call only records a position
            // and never requests a page.
            private int lastVisibleItemPosition = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int currentVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Fires within five items of the end: with 20 items loaded, any last visible
                // position of 15 or more qualifies.
                if (currentVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 5) {
                    if (lastVisibleItemPosition != -1) {
                        if (!isLoading) {
                            if (!allOrdersFromPeriod) {
                                page++;
                                isLoading = true;
                                // The status filter follows the mode, so later pages match the
                                // filter used for page 1.
                                getSpiceManager().execute(new GetOrdersListRequest(profile.getAppId(), profile.getApiKey(), startDate, endDate, "0", "0", "0", page, 20, "0", preOrders ? "pre_order" : "completed,executing,pre_order,rejected,car_assigned,car_at_place,new", "order", context), new OrderListListener());
                            }
                        }
                    }
                }
                lastVisibleItemPosition = currentVisibleItemPosition;
            }
        };
        rvOrders.addOnScrollListener(onScrollListener);
        if (NetworkState.isConnectedToInternet(this)) {
            content.setVisibility(View.GONE);
            // Hides the list and shows the loading overlay until onMessage handles the first
            // response.
            fullscreenDialog.setVisibility(View.VISIBLE);
            if (preOrders) {
                getSpiceManager().execute(new GetOrdersListRequest(profile.getAppId(), profile.getApiKey(), startDate, endDate, "0", "0", "0", page, 20, "0", "pre_order", "order", context), new OrderListListener());
            } else {
                getSpiceManager().execute(new GetOrdersListRequest(profile.getAppId(), profile.getApiKey(), startDate, endDate, "0", "0", "0", page, 20, "0", "completed,executing,pre_order,rejected,car_assigned,car_at_place,new", "order", context), new OrderListListener());
            }
        } else {
            new ToastWrapper(this, R.string.activities_OptionsActivity_progress_conn_error).show();
            // Without a connection nothing can be loaded, so the screen closes right after the
            // toast.
            finish();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("unchecked")
    @Subscribe
    public void onMessage(OrdersListEvent event) {
        isLoading = false;
        // Item count is read before the new data is applied, as the start position for the
        // pre-order insert notification.
        int count = preOrders ? preAdapter.getItemCount() : lastAdapter.getItemCount();
        // An empty list means this is the first response, which replaces both collections
        // outright.
        if (orderList.size() == 0) {
            orderList = event.getOrders();
            orderData = event.getOrderData();
        } else {
			// Later pages are appended to a copy; orderList only takes the copy when the response
			// also carries order data.
			List<Order> orders = new ArrayList<>(orderList);
            orders.addAll(event.getOrders());

            LinkedHashMap<Order, List<Address>> linkedHashMap = event.getOrderData();
            if (linkedHashMap != null) {
                orderData.putAll(linkedHashMap);
                orderList = orders;
            } else {
                Log.e(getClass().getSimpleName(), "Order data is empty");
            }
        }
        // orderData can be null when the first response carries no map, hence the check.
        if (orderData != null) totalItemCount = orderData.size();

        // Shows the list when there are orders and otherwise the empty-state layout.
        if (orderList.size() > 0) {
            if (preOrders) {
                preAdapter.setOrderList(orderList);
                preAdapter.setAddressesList(orderData);
                rvOrders.post(() -> preAdapter.notifyItemRangeInserted(count, 0));
            } else {
                lastAdapter.setData(orderData);
                lastAdapter.notifyDataSetChanged();
            }
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
            if (rlLastOrdersEmpty != null) {
                rlLastOrdersEmpty.setVisibility(View.VISIBLE);
            }
        }
        // The loading overlay is hidden whether or not orders were found.
        fullscreenDialog.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        try {
            Intent newIntent;
            // Missing extras or a missing BACK_KEY make this line throw, and the catch below then
            // opens MainActivity.
            if (getIntent().getExtras().getString(BACK_KEY).equals(KEY_MAIN)) {
                newIntent = new Intent(this, MainActivity.class);
                // Tells MainActivity which screen to show on return.
                newIntent.putExtra("main_activity.back_key", "main_activity.new_order");
            } else {
                newIntent = new Intent(this, CalendarNewActivity.class);
            }
            startActivity(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering only while started means responses arriving after onStop are not delivered
        // to this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
