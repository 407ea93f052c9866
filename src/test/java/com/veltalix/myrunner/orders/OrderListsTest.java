/*
 * Tests the order history and pre-order list (LastOrdersActivity) and a single pre-order
 * (PreOrderActivity) against the orders served for the signed-in client. It also provides shared
 * helpers that CalendarTest and OrderDetailTest use. launch records each controller in a static
 * list and closeAll destroys and forgets them, so every test class that launches must call
 * closeAll in tearDown. signIn saves the client's phone and id in the Profile before any screen is
 * built. open starts the list in history or pre-order mode and waits for the fullscreen_dialog
 * view to be gone.
 */
package com.veltalix.myrunner.orders;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.LastOrdersActivity;
import com.veltalix.myrunner.activities.PreOrderActivity;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.stub.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order history and the pre-orders (LastOrdersActivity) and one pre-order (PreOrderActivity),
 * against the server stand-in's seeded orders of the client 79050004411.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    /**
     * Static so that other test classes can use the helpers; the list is shared across them and
     * emptied only by closeAll.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private ApiServer server;

    @Before
    public void setUp() {
        server = AppHost.start();
        signIn();
    }

    @After
    public void tearDown() {
        closeAll();
        AppHost.stop();
    }

    /** Builds and shows an activity; closeAll() takes it down again (its EventBus registration too). */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so it is showing when it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static void closeAll() {
        // Each controller is paused, stopped and destroyed in that order, and then the list is
        // cleared so the next test starts empty.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    static void signIn() {
        Profile profile = Profile.getProfile();
        profile.setPhone("79050004411");
        profile.setClientId("3001");
        // The profile is saved, so screens that load it afterwards see this client.
        profile.save();
    }

    private static LastOrdersActivity open(boolean pre) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastOrdersActivity.class)
                .putExtra(LastOrdersActivity.BACK_KEY, LastOrdersActivity.KEY_MAIN).putExtra("pre", pre);
        LastOrdersActivity activity = launch(LastOrdersActivity.class, intent);
        // Once the fullscreen_dialog view is gone, the tests read the adapter's counts directly.
        AppHost.runUntil(() -> activity.findViewById(R.id.fullscreen_dialog).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pastOrdersArePagedByTwenty() {
        // 22 older rides besides the seeded five (four of them the client's).
        for (int i = 0; i < 22; i++) {
            JsonObject copy = server.array("orders").get(1).getAsJsonObject().deepCopy();
            // Ids run from 80 to 821, and each copy is one hour older than the one before, so the
            // last is at 1700000000 minus 75600 seconds.
            copy.addProperty("order_id", "8" + i);
            copy.addProperty("order_time", 1700000000L - i * 3600);
            copy.addProperty("create_time", 1700000000L - i * 3600);
            server.array("orders").add(copy);
        }
        LastOrdersActivity activity = open(false);
        RecyclerView list = activity.findViewById(R.id.rv_lastorders);
        // The first page holds 20 items.
        assertEquals(20, list.getAdapter().getItemCount());
        AppHost.runUntil(() -> list.getChildCount() > 1);
        // Latest first: the pre-order of 2030, then the card ride of 501.
        assertEquals("Pre-order", text(list.getChildAt(0), R.id.tv_status));
        View ride = list.getChildAt(1);
        assertEquals("Economy", text(ride, R.id.tv_tariff));
        assertEquals(activity.getString(R.string.completed), text(ride, R.id.tv_status));
        assertEquals("350 " + activity.getString(R.string.currency), text(ride, R.id.tv_summary_cost));

        // Scrolling to the last item asks for the next page, and the loop repeats until all 26
        // items are there: the client's four seeded orders plus the 22 copies.
        AppHost.runUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 26;
        });
        // The last getOrderList call asked for page 2.
        assertEquals("2", server.lastParams("getOrderList").get("page"));
    }

    @Test
    public void aRideOfSixPointsIsListedWithTheGoogleMapSetting() {
        Profile profile = Profile.getProfile();
        // Map setting 1 is stored before the list opens, so the rows are built with it.
        profile.setMap(1);
        profile.save();
        // The first order's address list is padded to six points with copies of its second point.
        JsonArray points = server.array("orders").get(0).getAsJsonObject().getAsJsonArray("address");
        while (points.size() < 6) points.add(points.get(1).deepCopy());
        RecyclerView list = open(false).findViewById(R.id.rv_lastorders);
        AppHost.runUntil(() -> list.getChildCount() > 1);
        // The six-point ride is still listed with its tariff.
        assertEquals("Economy", text(list.getChildAt(1), R.id.tv_tariff));
    }

    @Test
    public void preOrderIsListedAndOpened() {
        LastOrdersActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.rv_lastorders);
        // Pre-order mode lists only the one pre-order.
        assertEquals(1, list.getAdapter().getItemCount());
        AppHost.runUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // The row fills the full width of the list.
        assertEquals(list.getWidth(), row.getWidth());
        assertEquals(activity.getString(R.string.activities_LastOrdersActivity_pre), text(row, R.id.tv_lastorders_cost_pre));
        assertEquals(activity.getString(R.string.activities_OrderDetailActivity_empty_driver), text(row, R.id.tv_lastorders_car));

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreOrderActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the row opens PreOrderActivity for order 9004.
        assertEquals("9004", next.getStringExtra("order_id"));

        // The captured intent is launched as it is, so the pre-order screen gets exactly the
        // extras that the list sent.
        PreOrderActivity preOrder = launch(PreOrderActivity.class, next);
        AppHost.runUntil(() -> preOrder.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // The status text begins with the Pre-order label followed by a line break.
        assertTrue(text(preOrder.getWindow().getDecorView(), R.id.tv_lastorders_status).startsWith("Pre-order\n"));
        ViewGroup points = preOrder.findViewById(R.id.ll_detailorder_addresslist);
        assertEquals(2, points.getChildCount());
        assertEquals("Kremlyovskaya, 18", text(points.getChildAt(0), R.id.tv_item_street));
    }

    @Test
    public void preOrderIsCancelledWithACause() {
        // The causes the settings allow, as SettingsListener stores them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ORDER_REJECT_CAUSES", "[121,123]").commit();
        // The causes were written with commit, which finishes synchronously, so they are already
        // in the preferences when this screen reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreOrderActivity.class)
                .putExtra("order_id", "9004").putExtra("order_number", "504").putExtra("pre", true);
        PreOrderActivity activity = launch(PreOrderActivity.class, intent);
        AppHost.runUntil(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);

        // Reject opens a dialog that lists the causes, and the test polls until that dialog
        // exists.
        activity.findViewById(R.id.btn_reject).performClick();
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        ViewGroup causes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_causes);
        // The first listed cause is tapped, and the server below records 121, the first id in the
        // stored array.
        causes.getChildAt(0).performClick();
        AppHost.runUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.activities_PreOrderActivity_rejected), ShadowToast.getTextOfLatestToast());
        // Order 9004 is the fourth entry of the served orders array.
        JsonObject order = server.array("orders").get(3).getAsJsonObject();
        assertEquals("rejected", order.get("status").getAsString());
        // The reject cause is checked as text.
        assertEquals("121", order.get("reject_cause").getAsString());
    }
}
