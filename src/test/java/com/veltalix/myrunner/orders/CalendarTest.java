/*
 * Checks the order calendar against the seeded orders after moving one order to the present, so
 * that it falls on today. markedDay walks the pager's pages to the one titled with the current
 * month and returns that page's first day cell that has a background. The test waits for that
 * cell, taps it, waits for the day's order list and taps the row to reach the order detail.
 * Sign-in and the activity lifecycle come from OrderListsTest, so closeAll in tearDown destroys
 * the calendar before AppHost stops.
 */
package com.veltalix.myrunner.orders;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.CalendarNewActivity;
import com.veltalix.myrunner.activities.OrderDetailActivity;
import com.veltalix.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order calendar (CalendarNewActivity): the month's order days and a day's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = AppHost.start();
        OrderListsTest.signIn();
    }

    @After
    public void tearDown() {
        OrderListsTest.closeAll();
        AppHost.stop();
    }

    /** The marked day cell of the current month's page, or null. */
    private static View markedDay(CalendarNewActivity activity) {
        ViewGroup pager = activity.findViewById(R.id.vp_calendar);
        // The title is formatted with the standalone month name in the default locale, so it
        // matches only if the screen formats its month title the same way.
        String month = new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(new Date());
        for (int p = 0; p < pager.getChildCount(); p++) {
            if (!month.equals(((TextView) pager.getChildAt(p).findViewById(R.id.tv_month)).getText().toString())) continue;
            ViewGroup weeks = pager.getChildAt(p).findViewById(R.id.ll_days);
            // A page whose day grid is not built yet gives null here and is skipped.
            for (int w = 0; weeks != null && w < weeks.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) weeks.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    // A marked day is recognised by having any background, and the first one found
                    // is returned, so the test below also needs no earlier day of the month to be
                    // marked.
                    if (week.getChildAt(d).getBackground() != null) return week.getChildAt(d);
                }
            }
        }
        // Returns null until the current month's page is built and marked, which is the condition
        // the caller polls for.
        return null;
    }

    @Test
    public void todaysRideIsMarkedAndOpened() {
        // The card ride of 501 moved to now.
        long now = System.currentTimeMillis() / 1000;
        JsonObject ride = server.array("orders").get(0).getAsJsonObject();
        ride.addProperty("order_time", now);
        // The create time is set one minute before the order time.
        ride.addProperty("create_time", now - 60);

        CalendarNewActivity activity = OrderListsTest.launch(CalendarNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), CalendarNewActivity.class));
        AppHost.runUntil(() -> markedDay(activity) != null);
        TextView day = (TextView) markedDay(activity);
        // The marked cell's text is compared with today's day of the month, for example "7" on the
        // seventh.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), day.getText().toString());

        day.performClick();
        RecyclerView orders = activity.findViewById(R.id.rv_orders);
        // Tapping the day loads its orders, and exactly one row is expected.
        AppHost.runUntil(() -> orders.getChildCount() == 1);
        View row = orders.getChildAt(0);
        assertEquals("350 " + activity.getString(R.string.currency), ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("Baumana", ((TextView) row.findViewById(R.id.tv_address_first)).getText().toString().trim());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row opens the detail for order id 9001 with status completed.
        assertEquals("9001", next.getStringExtra("order_id"));
        assertEquals("completed", next.getStringExtra("status"));
    }
}
