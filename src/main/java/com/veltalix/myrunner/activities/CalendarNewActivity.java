package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.events.api.client.OrdersListEvent;
import com.veltalix.myrunner.fragments.CalendarFragment;
import com.veltalix.myrunner.models.CalendarEvent;
import com.veltalix.myrunner.models.CalendarPage;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.OrderListListener;
import com.veltalix.myrunner.network.requests.GetOrdersListRequest;
import com.veltalix.myrunner.utils.NetworkState;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.views.adapters.CalendarOrdersAdapter;
import com.veltalix.myrunner.views.adapters.MonthPagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The order calendar: the last twelve months, one page each with its order days marked; a tapped
 * day lists that day's orders below the month.
 */
public class CalendarNewActivity extends BaseSpiceActivity {

    private static final int MONTHS = 12;
    private static final String DAY_FORMAT = "dd.MM.yyyy";

    private final ArrayList<CalendarPage> pages = new ArrayList<>();
    private Profile profile;
    private ViewPager pager;
    private RecyclerView rvOrders;
    private String currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.activities_CalendarNewActivity_title);
        if (!NetworkState.isConnectedToInternet(this)) {
            new ToastWrapper(this, R.string.activities_OptionsActivity_progress_conn_error).show();
            finish();
            return;
        }
        City city = City.getCity(profile.getCityId());
        currency = city == null || city.getCurrency().equals("RUB") ? getString(R.string.currency) : city.getCurrency();
        rvOrders = findViewById(R.id.rv_orders);
        pager = findViewById(R.id.vp_calendar);

        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        month.add(Calendar.MONTH, 1 - MONTHS);
        for (int i = 0; i < MONTHS; i++) {
            pages.add(buildPage(i, month));
            month.add(Calendar.MONTH, 1);
        }
        MonthPagerAdapter adapter = new MonthPagerAdapter(getSupportFragmentManager(), pages);
        adapter.setListener(isNext -> pager.setCurrentItem(pager.getCurrentItem() + (isNext ? 1 : -1)));
        pager.setAdapter(adapter);
        pager.setCurrentItem(MONTHS - 1);
    }

    /** The month's weeks from Monday to Sunday, with the neighbouring months' days greyed. */
    private CalendarPage buildPage(int number, Calendar first) {
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        Calendar day = (Calendar) first.clone();
        day.add(Calendar.DAY_OF_MONTH, -((first.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH);
        List<CalendarEvent> days = new ArrayList<>();
        while (day.before(next) || days.size() % 7 != 0) {
            int n = day.get(Calendar.DAY_OF_MONTH);
            days.add(new CalendarEvent(n, format.format(day.getTime()), String.valueOf(n),
                    day.get(Calendar.MONTH) == first.get(Calendar.MONTH), false));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new CalendarPage(number, new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(first.getTime()),
                new Pair<>(first.getTimeInMillis(), next.getTimeInMillis() - 1), days);
    }

    public void requestMonth(CalendarPage page) {
        request(page.getPeriod().first, page.getPeriod().second, new OrderListListener(page.getMonthNumber(), false));
    }

    public void requestDay(CalendarPage page, CalendarEvent day) {
        try {
            long start = new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH).parse(day.getDate()).getTime();
            request(start, start + TimeUnit.DAYS.toMillis(1) - 1, new OrderListListener(page.getMonthNumber(), true));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void request(long start, long end, OrderListListener listener) {
        getSpiceManager().execute(new GetOrdersListRequest(profile.getAppId(), profile.getApiKey(), start, end,
                "0", "0", "0", 1, 0, "0", BusinessConstants.STATUSES_ALL, "order", this), listener);
    }

    @Subscribe
    public void onMessage(OrdersListEvent event) {
        if (event.isDailyRequest()) {
            rvOrders.setAdapter(new CalendarOrdersAdapter(currency, this, event.getOrders()));
            return;
        }
        for (CalendarEvent day : pages.get(event.getMonthNumber()).getData()) {
            for (Order order : event.getOrders()) {
                if (day.isDayOfMonth() && order.getOrderTime().startsWith(day.getDate())) {
                    day.setHasEvent(true);
                }
            }
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarFragment) {
                ((CalendarFragment) fragment).showDays();
            }
        }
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
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
