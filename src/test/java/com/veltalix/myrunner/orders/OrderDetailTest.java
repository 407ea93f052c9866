/*
 * Opens a completed order's detail screen through OrderListsTest.launch and checks what the screen
 * shows and what it sends to the ApiServer. open builds the intent, launches the activity and
 * waits until its scroll content is visible. order reads an order straight from the server's
 * orders array, so the tests see the like and the tip that the screen sends. The tests treat order
 * 9001 as index 0 and 9002 as index 1 of that array. closeAll in tearDown destroys every launched
 * activity before AppHost stops.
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
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.OrderDetailActivity;
import com.veltalix.myrunner.models.Address;
import com.veltalix.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A completed order's detail (OrderDetailActivity): route map, cost, payment and driver, the
 * repeat into the main screen, and the like and tip for the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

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

    /**
     * Every order opened here carries status completed and type last.
     */
    private static OrderDetailActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", orderId).putExtra("status", "completed").putExtra("type", "last");
        OrderDetailActivity activity = OrderListsTest.launch(OrderDetailActivity.class, intent);
        // Waiting for the scroll view to become visible keeps the tests from reading fields before
        // they are filled.
        AppHost.runUntil(() -> activity.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the live JSON of the served order at this index, so each call sees the latest edits.
     */
    private JsonObject order(int index) {
        return server.array("orders").get(index).getAsJsonObject();
    }

    @Test
    public void detailShowsRouteCostPaymentAndDriver() {
        OrderDetailActivity activity = open("9001");
        View map = activity.findViewById(R.id.sdv_map);
        // The route's answer makes the map a square as wide as the screen.
        AppHost.runUntil(() -> map.getLayoutParams().height == activity.getResources().getDisplayMetrics().widthPixels);
        // By the time the map is square, the route request has reached the server.
        assertTrue(server.calls().contains("api/getOrderRoute"));
        // The title is the order-number label followed by 501, the number of order 9001.
        assertEquals(activity.getString(R.string.activities_OrderDetailActivity_order_number) + "501", activity.getTitle().toString());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_detailorder_addresslist)).getChildCount());
        // The total cost of 350 and the city cost of 251 are checked as shown text.
        assertEquals("350", text(activity.getWindow().getDecorView(), R.id.tv_detailorder_complete_summary));
        assertEquals("251", text(activity.getWindow().getDecorView(), R.id.tv_detailorder_complete_city));
        assertEquals(activity.getString(R.string.fragments_MainFooterFragment_type_card), text(activity.getWindow().getDecorView(), R.id.payment_type));
        // The paid status is shown in upper case, so the string resource is upper-cased before
        // comparing.
        assertEquals(activity.getString(R.string.activities_OrderDetailActivity_paid).toUpperCase(), text(activity.getWindow().getDecorView(), R.id.tv_payment_status));
        assertEquals("Kia Rio, A123BC", text(activity.getWindow().getDecorView(), R.id.tv_detailorder_car));
        assertEquals("Ivan Petrov", text(activity.getWindow().getDecorView(), R.id.tv_detailorder_drivername));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void repeatTakesThePointsToTheMainScreen() {
        OrderDetailActivity activity = open("9001");
        ((ViewGroup) activity.findViewById(R.id.bottom_menu)).getChildAt(0).performClick();
        // The first button of the bottom menu starts MainActivity with the old-order back key and
        // finishes the detail screen.
        Intent repeat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), repeat.getComponent().getClassName());
        assertEquals("main_activity.old_order", repeat.getStringExtra("main_activity.back_key"));
        assertTrue(activity.isFinishing());

        // Only create is run on MainActivity, which is enough to read the address list and the
        // order it builds from the intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, repeat).create();
        List<Address> points = controller.get().getAddressList();
        String tariff = controller.get().getOrder().getTariff();
        // The activity is destroyed before the assertions, so a failing check does not leave it
        // alive.
        controller.destroy();
        assertEquals("101", tariff);
        // All three points of the order are carried over, and the labels of the first and last are
        // checked.
        assertEquals(3, points.size());
        assertEquals("Baumana, 5", points.get(0).getLabel());
        assertEquals("Kremlyovskaya, 18", points.get(2).getLabel());
    }

    @Test
    public void driverIsLikedAndTipped() {
        OrderDetailActivity activity = open("9001");
        AppHost.runUntil(() -> activity.findViewById(R.id.ll_tips).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_like).performClick();
        // The like reaches the server later, so the test polls the served order until its like
        // field appears.
        AppHost.runUntil(() -> order(0).has("like"));
        assertEquals("1", order(0).get("like").getAsString());

        RecyclerView tips = activity.findViewById(R.id.rv_tips);
        AppHost.runUntil(() -> tips.getChildCount() == 2);
        // Tip labels have no space before the currency, unlike the price texts.
        assertEquals("50" + activity.getString(R.string.currency), ((TextView) tips.getChildAt(0)).getText().toString());
        tips.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_tips).performClick();
        // The stored tip and the success toast are awaited one after the other.
        AppHost.runUntil(() -> order(0).has("tips"));
        AppHost.runUntil(() -> activity.getString(R.string.fragments_WorkerFeedbackFragment_tips_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("money", order(0).getAsJsonObject("tips").get("type").getAsString());
        assertEquals("50", order(0).getAsJsonObject("tips").get("value").getAsString());
    }

    @Test
    public void tipForACashRideIsRefusedWithTheServersReason() {
        OrderDetailActivity activity = open("9002");
        AppHost.runUntil(() -> activity.findViewById(R.id.ll_tips).getVisibility() == View.VISIBLE);
        RecyclerView tips = activity.findViewById(R.id.rv_tips);
        AppHost.runUntil(() -> tips.getChildCount() == 2);
        // The second tip is chosen this time.
        tips.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_tips).performClick();
        // The refusal is recognised by its toast text, after which the served order must still
        // have no tips.
        AppHost.runUntil(() -> activity.getString(R.string.fragments_WorkerFeedbackFragment_tips_not_card)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!order(1).has("tips"));
    }
}
