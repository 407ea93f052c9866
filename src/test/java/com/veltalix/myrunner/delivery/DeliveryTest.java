/*
 * Drives the delivery screens under Robolectric against the ApiServer that AppHost starts, and
 * asserts both on the views and on what the server recorded (request parameters, stored orders).
 * setUp saves a profile and builds DeliveryActivity for tariff 103 with a fixed address, then
 * waits until two providers and two categories are listed, so each test starts from that screen.
 * Tests chain the shared steps openCatalog, addSoup, openCart and editInCart, which find rows by
 * their shown text and wait with AppHost.runUntil or idle. Order matters: a row must be laid out
 * before child can click it, and the product sheet must be visible before its buttons are pressed.
 * Checkout and order-detail activities are built inside the tests that use them and destroyed
 * there, because tearDown only handles the main controller.
 */
package com.veltalix.myrunner.delivery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DeliveryActivity;
import com.veltalix.myrunner.activities.DeliveryCheckoutActivity;
import com.veltalix.myrunner.activities.OrderDetailDeliveryActivity;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.CartItem;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery through its screens against the server stand-in: providers, catalog, product, cart,
 * checkout and the delivery order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * Server returned by AppHost.start; tests read its recorded calls through lastParams and its
     * data through array.
     */
    private ApiServer server;
    private ActivityController<DeliveryActivity> controller;
    private DeliveryActivity activity;
    /**
     * Passed as the "address" extra both to DeliveryActivity and to the checkout activities that
     * tests build directly.
     */
    private Address address;

    @Before
    public void setUp() {
        // The server is started before the activity is built, so the requests the screen makes
        // during setup() get answers.
        server = AppHost.start();
        // The profile is saved before the activity is created, so anything the screen reads from
        // it on creation already holds these values.
        Profile profile = Profile.getProfile();
        profile.setCityId("26068");
        profile.setPhone("79170001122");
        profile.setClientId("7");
        profile.save();
        address = new Address();
        address.setCity("Kazan");
        address.setStreet("Baumana St");
        address.setHouse("44");
        address.setLabel("Baumana St, 44");
        address.setLat("55.7935");
        address.setLon("49.1155");
        // setup() runs create, start and resume. The tariff id "103" is the same key the tests
        // pass to CartItem lookups. The cast selects the Parcelable overload of putExtra.
        controller = Robolectric.buildActivity(DeliveryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeliveryActivity.class).putExtra("tariff_id", "103").putExtra("address", (Parcelable) address)).setup();
        activity = controller.get();
        // Counts are adapter item counts, not laid-out children, so this waits for both lists'
        // data to arrive.
        AppHost.runUntil(() -> count(activity, R.id.rv_providers) == 2 && count(activity, R.id.rv_categories) == 2);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppHost.stop();
    }

    @Test
    public void providersFilterBySpecialization() {
        child(activity, R.id.rv_categories, "Groceries").performClick();
        AppHost.runUntil(() -> count(activity, R.id.rv_providers) == 1 && find(activity, R.id.rv_providers, "Green Market") != null);
        // Selecting Groceries sends specialization_id 2 and leaves one provider.
        assertEquals("2", server.lastParams("getProviders").get("specialization_id"));

        // A second click on the selected category clears the filter, so the next request has no
        // specialization_id and both providers come back.
        child(activity, R.id.rv_categories, "Groceries").performClick();
        AppHost.runUntil(() -> count(activity, R.id.rv_providers) == 2);
        assertNull(server.lastParams("getProviders").get("specialization_id"));
    }

    @Test
    public void nextPagesOfAFilteredListKeepTheFilter() {
        // Copies the second provider twelve times with ids 510 to 521. The Groceries filter then
        // matches 13 providers, more than the 10 that fill the first page.
        for (int i = 0; i < 12; i++) {
            JsonObject market = server.array("providers").get(1).getAsJsonObject().deepCopy();
            market.addProperty("id", String.valueOf(510 + i));
            server.array("providers").add(market);
        }
        child(activity, R.id.rv_categories, "Groceries").performClick();
        AppHost.runUntil(() -> count(activity, R.id.rv_providers) == 10);
        RecyclerView list = activity.findViewById(R.id.rv_providers);
        // Scrolls 10 px at a time, up to 200 steps, until the last getProviders request is no
        // longer for page 1, meaning the list asked for the next page.
        for (int i = 0; i < 200 && server.lastParams("getProviders").get("page").equals("1"); i++) list.scrollBy(0, 10);
        AppHost.runUntil(() -> count(list) > 10);
        assertEquals("2", server.lastParams("getProviders").get("specialization_id"));
        // 13 = the original grocery provider plus its 12 copies, all loaded with the filter still
        // applied.
        assertEquals(13, count(list));
    }

    @Test
    public void providerOpensItsCatalog() {
        // Corner Kitchen's list has four rows; as the next assertions show, these include section
        // headings such as "Soups" as well as products.
        openCatalog("Corner Kitchen", 4);
        assertEquals("Corner Kitchen", activity.getTitle().toString());
        assertEquals(2, count(activity, R.id.rv_category));
        assertTrue(find(activity, R.id.rv_products, "Soups") != null && find(activity, R.id.rv_products, "Chicken noodle soup") != null);
    }

    @Test
    public void productWithTypeAndAdditiveGoesToCartChangesAndLeaves() {
        addSoup();
        CartItem item = CartItem.findCartElement("801", "103");
        // The second type option and the first additive checkbox chosen in addSoup are stored as
        // type "2" and additive array "1". The price 380 is the line total.
        assertEquals("2", item.getTypeId());
        assertEquals("1", item.getAdditiveArray());
        assertEquals(380.0, Double.parseDouble(item.getPrice()), 0.001);
        assertEquals("380 " + activity.getString(R.string.currency), text(activity, R.id.tv_cart_price));

        openCart();
        // The cart shows the soup and one more row, and the total is 390 = 380 + 10. The cutlery
        // test shows the cutlery row at position 1 costing 10 per unit.
        assertEquals(2, count(activity, R.id.rv_list));
        assertEquals("390 " + activity.getString(R.string.currency), text(activity, R.id.tv_total_price));

        Dialog dialog = editInCart("Chicken noodle soup");
        dialog.findViewById(R.id.btn_plus).performClick();
        idle();
        // One plus press gives quantity 2, line price 760 = 380 × 2 and total 770 = 760 + 10.
        assertEquals(2, (int) CartItem.findCartElement("801", "103").getQuantity());
        assertEquals(760.0, Double.parseDouble(CartItem.findCartElement("801", "103").getPrice()), 0.001);
        AppHost.runUntil(() -> text(activity, R.id.tv_total_price).equals("770 " + activity.getString(R.string.currency)));

        // Two minus presses from quantity 2 bring up an alert. Accepting it is expected to empty
        // tariff 103's cart, replace the cart fragment and hide the cart bar.
        dialog.findViewById(R.id.btn_minus).performClick();
        dialog.findViewById(R.id.btn_minus).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> !(fragment() instanceof com.veltalix.myrunner.fragments.delivery.DeliveryCartFragment));
        assertTrue(CartItem.getCartList("103").isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_cart_bar).getVisibility());
    }

    @Test
    public void cutleryOpenedAgainCostsItsUnitPriceTimesTheQuantity() {
        addSoup();
        openCart();
        String cutlery = activity.getString(R.string.activities_DeliveryCartFragment_cutlery);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // find only searches attached children, so the cutlery row is scrolled into layout before
        // it is looked up.
        list.scrollToPosition(1);
        idle();
        Dialog dialog = editInCart(cutlery);
        // Plus raises cutlery from 1 to 2 and saves it. Reopening it and pressing plus again gives
        // 3, so the price must be 30 = 10 × 3. Multiplying the stored 20 instead of the unit price
        // would give 60.
        dialog.findViewById(R.id.btn_plus).performClick();
        dialog.findViewById(R.id.btn_add_to_cart).performClick();
        idle();
        list.scrollToPosition(1);
        idle();
        editInCart(cutlery).findViewById(R.id.btn_plus).performClick();
        assertEquals(30.0, Double.parseDouble(CartItem.findCartElement("cutlery", "103").getPrice()), 0.001);
    }

    @Test
    public void deliveryCostLostWhileInTheBackgroundIsAskedForAgain() throws InterruptedException {
        addSoup();
        // Opening the cart triggers the delivery-cost request, which the server records under
        // createOrder.
        activity.findViewById(R.id.layout_cart_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits in real time, up to 500 × 10 ms, until the request reaches the server. Looper time
        // alone would not wait for it.
        for (int i = 0; i < 500 && server.lastParams("createOrder") == null; i++) Thread.sleep(10);
        // The activity is stopped while the reply is due; the 300 ms real sleep lets it arrive in
        // the background before the activity is resumed.
        controller.pause().stop();
        Thread.sleep(300);
        idle();
        controller.start().resume();
        AppHost.runUntil(() -> activity.findViewById(R.id.tv_delivery_price).getVisibility() == View.VISIBLE);
        assertEquals("99 " + activity.getString(R.string.currency), text(activity, R.id.tv_delivery_price));
    }

    @Test
    public void cartCostsWithCourierAndPickup() {
        addSoup();
        openCart();
        String cur = " " + activity.getString(R.string.currency);
        AppHost.runUntil(() -> text(activity, R.id.tv_delivery_price).equals("99" + cur));
        // Courier total 489 = 390 for the items + 99 delivery.
        assertEquals("489" + cur, text(activity, R.id.tv_cart_price));
        assertTrue(activity.findViewById(R.id.layout_cart_bar).isEnabled());

        activity.findViewById(R.id.rb_pickup).performClick();
        idle();
        assertEquals("pickup", activity.getDeliveryType());
        // With pickup the delivery charge is dropped, leaving 390.
        assertEquals("390" + cur, text(activity, R.id.tv_cart_price));
    }

    @Test
    public void courierOrderBelowTheMinimumIsBlockedUntilReached() {
        openCatalog("Green Market", 2);
        child(activity, R.id.rv_products, "Apples, 1 kg").performClick();
        productDialog().findViewById(R.id.btn_add_to_cart).performClick();
        idle();
        openCart();
        // Green Market's courier charge is 149. With one bag of apples the order is under the
        // minimum (shown as 360), so the bar is disabled and drawn at half alpha.
        AppHost.runUntil(() -> text(activity, R.id.tv_delivery_price).equals("149 " + activity.getString(R.string.currency)));
        View bar = activity.findViewById(R.id.layout_cart_bar);
        assertFalse(bar.isEnabled());
        assertEquals(0.5f, bar.getAlpha(), 0.001);
        assertEquals(activity.getString(R.string.activities_DeliveryCartFragment_courier_description,
                "360 " + activity.getString(R.string.currency)), text(activity, R.id.tv_courier_description_solo));

        Dialog dialog = editInCart("Apples, 1 kg");
        // Three plus presses take the apples from 1 to 4, which is expected to reach the minimum,
        // enable the bar and hide the notice.
        for (int i = 0; i < 3; i++) dialog.findViewById(R.id.btn_plus).performClick();
        AppHost.runUntil(bar::isEnabled);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_courier_description_solo).getVisibility());
    }

    @Test
    public void deliveryOrderIsPlacedAndItsDetailShown() {
        addSoup();
        openCart();
        AppHost.runUntil(() -> text(activity, R.id.tv_delivery_price).equals("99 " + activity.getString(R.string.currency)));
        int before = server.array("orders").size();
        activity.findViewById(R.id.layout_cart_bar).performClick();
        // The cart bar's click starts checkout. The recorded intent is replayed into a real
        // DeliveryCheckoutActivity so it gets the same extras.
        Intent toCheckout = shadowOf(activity).getNextStartedActivity();
        ActivityController<DeliveryCheckoutActivity> checkout = Robolectric.buildActivity(DeliveryCheckoutActivity.class, toCheckout).setup();
        assertEquals("489 " + activity.getString(R.string.currency), text(checkout.get(), R.id.btn_cart));
        ((TextView) checkout.get().findViewById(R.id.ed_apt)).setText("12");
        checkout.get().findViewById(R.id.btn_checkout).performClick();
        // Checkout finishing marks a successful order.
        AppHost.runUntil(() -> checkout.get().isFinishing());

        assertEquals(before + 1, server.array("orders").size());
        Intent toDetail = shadowOf(checkout.get()).getNextStartedActivity();
        // The order id travels in the intent that opens the detail screen, so it is used to fetch
        // the stored order from the server.
        JsonObject order = RunningApi.find(server, toDetail.getStringExtra("order_id"));
        assertEquals("SHOP", order.get("order_type").getAsString());
        // The summary is 489, as in the cart. Point 0 is the first address and point 1 carries the
        // apartment typed at checkout. The order's cart holds two entries, and the local cart for
        // 103 is cleared.
        assertEquals("489.0", order.get("summary_cost").getAsString());
        JsonArray points = order.getAsJsonArray("address");
        assertEquals("Baumana St, 19", points.get(0).getAsJsonObject().get("label").getAsString());
        assertEquals("12", points.get(1).getAsJsonObject().get("apt").getAsString());
        assertEquals(2, order.getAsJsonObject("cart").getAsJsonArray("cart").size());
        assertTrue(CartItem.getCartList("103").isEmpty());

        ActivityController<OrderDetailDeliveryActivity> detail = Robolectric.buildActivity(OrderDetailDeliveryActivity.class, toDetail).setup();
        String cur = " " + activity.getString(R.string.currency);
        // The detail screen hides fullscreen_dialog once its data has loaded.
        AppHost.runUntil(() -> detail.get().findViewById(R.id.fullscreen_dialog).getVisibility() == View.GONE);
        assertEquals("Searching for a car", text(detail.get(), R.id.tv_status));
        assertEquals("Baumana St, 44", text(detail.get(), R.id.tv_address));
        assertEquals("Total: 489" + cur, text(detail.get(), R.id.tv_summary_cost));
        assertEquals("Delivery: 99" + cur, text(detail.get(), R.id.tv_delivery_cost));

        detail.get().findViewById(R.id.tv_cart).performClick();
        idle();
        // Assumes the cart dialog opened by tv_cart is the only fragment on the detail screen.
        DialogFragment cart = (DialogFragment) detail.get().getSupportFragmentManager().getFragments().get(0);
        AppHost.runUntil(() -> count(cart.getDialog().findViewById(R.id.rv_list)) == 2);
        // After recreation no fragment is restored, so the cart dialog does not come back.
        detail.recreate();
        idle();
        assertTrue(detail.get().getSupportFragmentManager().getFragments().isEmpty());
        // Built inside this test, so it is destroyed here rather than in tearDown.
        checkout.pause().stop().destroy();
        detail.pause().stop().destroy();
    }

    @Test
    public void addressWithQuotesIsSentAsTyped() {
        addSoup();
        // Checkout is built directly with the extras the cart would pass, for courier delivery.
        ActivityController<DeliveryCheckoutActivity> checkout = Robolectric.buildActivity(DeliveryCheckoutActivity.class,
                new Intent(activity, DeliveryCheckoutActivity.class).putExtra("tariff_id", "103")
                        .putExtra("delivery_type", "delivery").putExtra("address", (Parcelable) address)).setup();
        ((TextView) checkout.get().findViewById(R.id.ed_street)).setText("Hotel \"Tatarstan\", Baumana St, 44");
        checkout.get().findViewById(R.id.btn_checkout).performClick();
        AppHost.runUntil(() -> checkout.get().isFinishing());
        JsonObject order = RunningApi.find(server, shadowOf(checkout.get()).getNextStartedActivity().getStringExtra("order_id"));
        // The label with its double quotes must reach the stored order's second point unchanged.
        assertEquals("Hotel \"Tatarstan\", Baumana St, 44",
                order.getAsJsonArray("address").get(1).getAsJsonObject().get("label").getAsString());
        checkout.pause().stop().destroy();
    }

    @Test
    public void orderRefusedByTheServerKeepsTheCart() {
        // Only apples are in the cart here, which the server refuses.
        openCatalog("Green Market", 2);
        child(activity, R.id.rv_products, "Apples, 1 kg").performClick();
        productDialog().findViewById(R.id.btn_add_to_cart).performClick();
        idle();
        int before = server.array("orders").size();
        ActivityController<DeliveryCheckoutActivity> checkout = Robolectric.buildActivity(DeliveryCheckoutActivity.class,
                new Intent(activity, DeliveryCheckoutActivity.class).putExtra("tariff_id", "103")
                        .putExtra("delivery_type", "delivery").putExtra("address", (Parcelable) address)).setup();
        checkout.get().findViewById(R.id.btn_checkout).performClick();
        // The wait ends when the checkout button is enabled again after the refused request. The
        // refusal must show the bad-parameter toast, keep the screen open, keep the one cart row
        // and add no order.
        AppHost.runUntil(() -> checkout.get().findViewById(R.id.btn_checkout).isEnabled());
        assertEquals(activity.getString(R.string.error_bad_param), ShadowToast.getTextOfLatestToast());
        assertFalse(checkout.get().isFinishing());
        assertEquals(1, CartItem.getCartList("103").size());
        assertEquals(before, server.array("orders").size());
        checkout.pause().stop().destroy();
    }

    @Test
    public void pickupAddressSheetClosesWhenTheScreenIsRecreated() {
        addSoup();
        ActivityController<DeliveryCheckoutActivity> checkout = Robolectric.buildActivity(DeliveryCheckoutActivity.class,
                new Intent(activity, DeliveryCheckoutActivity.class).putExtra("tariff_id", "103")
                        .putExtra("delivery_type", "pickup").putExtra("address", (Parcelable) address)).setup();
        checkout.get().findViewById(R.id.layout_pickup).performClick();
        idle();
        // Tapping the pickup row opens one fragment, the address sheet.
        assertEquals(1, checkout.get().getSupportFragmentManager().getFragments().size());
        // After recreation the fragment manager is empty, so the sheet is not restored.
        checkout.recreate();
        idle();
        assertTrue(checkout.get().getSupportFragmentManager().getFragments().isEmpty());
        checkout.pause().stop().destroy();
    }

    @Test
    public void courierCheckoutNeedsTheAddressAndTheOtherClientsPhone() {
        addSoup();
        int before = server.array("orders").size();
        ActivityController<DeliveryCheckoutActivity> controller = Robolectric.buildActivity(DeliveryCheckoutActivity.class,
                new Intent(activity, DeliveryCheckoutActivity.class).putExtra("tariff_id", "103")
                        .putExtra("delivery_type", "delivery").putExtra("address", (Parcelable) address)).setup();
        DeliveryCheckoutActivity checkout = controller.get();
        TextInputLayout street = checkout.findViewById(R.id.layout_street);
        ((TextView) checkout.findViewById(R.id.ed_street)).setText(" ");
        checkout.findViewById(R.id.btn_checkout).performClick();
        assertEquals(checkout.getString(R.string.activities_EditProfileActivity_required), street.getError());

        ((TextView) checkout.findViewById(R.id.ed_street)).setText("Baumana St, 19");
        ListView clients = checkout.findViewById(R.id.lv_client_data);
        ((View) clients.getChildAt(1).findViewById(R.id.tv_variant).getParent()).performClick();
        idle();
        checkout.findViewById(R.id.btn_checkout).performClick();
        assertNull(street.getError());
        // The street error is cleared, and the missing phone now blocks the order instead.
        assertEquals(checkout.getString(R.string.activities_EditProfileActivity_required),
                ((TextInputLayout) clients.getChildAt(1).findViewById(R.id.layout_phone)).getError());
        // A single pass of runUntil lets pending work run. The test then checks that no order was
        // stored and the button is still enabled.
        AppHost.runUntil(() -> true);
        assertEquals(before, server.array("orders").size());
        assertTrue(checkout.findViewById(R.id.btn_checkout).isEnabled());
        controller.pause().stop().destroy();
    }

    // ---- steps ----

    private void openCatalog(String provider, int rows) {
        // idle after the rows arrive advances past the click debounce, so the next click on a
        // product is not dropped.
        child(activity, R.id.rv_providers, provider).performClick();
        AppHost.runUntil(() -> count(activity, R.id.rv_products) == rows);
        idle();
    }

    /** Chicken noodle soup, 500 ml, with sour cream: (350 + 30) x 1. */
    private void addSoup() {
        openCatalog("Corner Kitchen", 4);
        child(activity, R.id.rv_products, "Chicken noodle soup").performClick();
        Dialog dialog = productDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_vars)).getChildAt(1).performClick();
        ((CheckBox) ((ViewGroup) dialog.findViewById(R.id.wishes_layout)).getChildAt(0)).performClick();
        dialog.findViewById(R.id.btn_add_to_cart).performClick();
        idle();
    }

    private void openCart() {
        activity.findViewById(R.id.layout_cart_bar).performClick();
        // The cart counts as open only once DeliveryCartFragment is in delivery_container and its
        // list has items.
        AppHost.runUntil(() -> fragment() instanceof com.veltalix.myrunner.fragments.delivery.DeliveryCartFragment
                && count(activity, R.id.rv_list) > 0);
        idle();
    }

    /**
     * Opens a cart row's product sheet. Its quantity buttons change the cart line directly, as the
     * tests above show.
     */
    private Dialog editInCart(String name) {
        child(activity, R.id.rv_list, name).performClick();
        Dialog dialog = productDialog();
        idle();
        return dialog;
    }

    /** The product sheet of the current screen, once its product is shown. */
    private Dialog productDialog() {
        AppHost.runUntil(() -> {
            // The sheet lives in the child fragment manager of the fragment in delivery_container,
            // not in the activity's manager.
            Fragment sheet = fragment().getChildFragmentManager().findFragmentByTag(DeliveryActivity.FRAGMENT_PRODUCT);
            return sheet != null && ((DialogFragment) sheet).getDialog() != null
                    && ((DialogFragment) sheet).getDialog().findViewById(R.id.root).getVisibility() == View.VISIBLE;
        });
        // Looks the sheet up again, because the polling lambda cannot hand its result back.
        return ((DialogFragment) fragment().getChildFragmentManager().findFragmentByTag(DeliveryActivity.FRAGMENT_PRODUCT)).getDialog();
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.delivery_container);
    }

    // ---- views ----

    /** Runs the looper past the click debounce (500 ms) and pending transactions. */
    private static void idle() {
        // idleFor advances Robolectric's looper clock by 600 ms without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static int count(android.app.Activity a, int id) {
        return count(a.findViewById(id));
    }

    private static int count(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Returns 0 when the list is absent or has no adapter yet, so runUntil can poll before the
        // list exists. A view that is not a RecyclerView fails the cast.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View child(android.app.Activity a, int list, String text) {
        View row = find(a, list, text);
        // Fails the test with the missing text instead of returning null to a click.
        if (row == null) throw new AssertionError("no row " + text);
        return row;
    }

    /** The row of a list that shows the text. */
    private static View find(android.app.Activity a, int list, String text) {
        // Only attached child views are searched, so rows scrolled out of layout are not found.
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Depth-first search that matches a TextView only when its whole text equals the given
        // string.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
