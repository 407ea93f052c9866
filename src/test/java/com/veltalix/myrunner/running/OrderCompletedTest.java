/*
 * Checks OrderCompletedActivity against the ApiServer after an order has been advanced to
 * completion. Setup puts order 601, advances it four times and opens the screen with its id,
 * number and status. The screen then loads the order's report, and the tests wait for the
 * fullscreen_dialog view to be hidden before reading the cost. One test follows the report button
 * to OrderDetailActivity and the share button to a chooser; the other checks how a cost with fines
 * is shown.
 */
package com.veltalix.myrunner.running;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.OrderCompletedActivity;
import com.veltalix.myrunner.activities.OrderDetailActivity;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.stub.ApiServer;
import com.veltalix.stub.RunningApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The completed order's screen: its report from the server stand-in, the detailed report and
 * sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCompletedTest {

    private ApiServer server;
    private ActivityController<OrderCompletedActivity> controller;
    private OrderCompletedActivity activity;

    @Before
    public void setUp() {
        server = AppHost.start();
        RunningApi.setStepSeconds(server, 0);
        Orders.put(server, "601");
        // Four advances take a new order to completed, so the screen opens on a finished order.
        for (int i = 0; i < 4; i++) RunningApi.advance(server, "601");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCompletedActivity.class)
                .putExtra("order_id", "601").putExtra("order_number", "7601").putExtra("order_status", "completed");
        controller = Robolectric.buildActivity(OrderCompletedActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppHost.stop();
    }

    @Test
    public void reportOpensTheDetailAndShareSendsTheAppLinks() {
        TextView cost = activity.findViewById(R.id.tv_cost);
        // A hidden fullscreen_dialog is taken as the report having arrived; the cost 250 comes
        // from summary_cost in Orders.put and is shown with no decimals.
        AppHost.runUntil(() -> activity.findViewById(R.id.fullscreen_dialog).getVisibility() == View.GONE);
        assertEquals("250 " + activity.getString(R.string.currency), cost.getText().toString());

        activity.findViewById(R.id.ll_menu_report).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("601", detail.getStringExtra("order_id"));
        assertEquals("7601", detail.getStringExtra("order_number"));
        // The detail screen gets the status under the key "status", while this screen was given it
        // as "order_status".
        assertEquals("completed", detail.getStringExtra("status"));

        // The share text needs the profile's iOS link, which MainActivity's start-up fills in; a
        // MainActivity runs just until getIosUrl is non-empty and is then destroyed.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.runUntil(() -> !Profile.getProfile().getIosUrl().isEmpty());
        start.pause().stop().destroy();
        activity.findViewById(R.id.ll_menu_about).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND intent it wraps is in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("I ride with " + activity.getString(R.string.app_name)));
        assertTrue(text.contains("/download/android") && text.contains("/download/ios"));
    }

    @Test
    public void costWithFinesIsShownInWholeCents() {
        // The activity from setUp, showing order 601, is closed so that a new one opens order 602;
        // this time no order_status extra is passed.
        controller.pause().stop().destroy();
        JsonObject order = Orders.put(server, "602");
        // Changed on the object Orders.put returned, which is the one held in the server's orders
        // array, so the server reports these values.
        order.addProperty("summary_cost", "150.1");
        order.add("fines", JsonParser.parseString("[{\"sum\":0.2}]"));
        for (int i = 0; i < 4; i++) RunningApi.advance(server, "602");
        controller = Robolectric.buildActivity(OrderCompletedActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderCompletedActivity.class).putExtra("order_id", "602").putExtra("order_number", "7602")).setup();
        activity = controller.get();
        AppHost.runUntil(() -> activity.findViewById(R.id.fullscreen_dialog).getVisibility() == View.GONE);
        // A summary_cost of 150.1 plus one fine of 0.2 gives 150.30, shown with two decimals.
        assertEquals("150.30 " + activity.getString(R.string.currency), ((TextView) activity.findViewById(R.id.tv_cost)).getText().toString());
    }
}
