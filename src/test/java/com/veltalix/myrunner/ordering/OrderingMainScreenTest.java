/*
 * Drives MainActivity end to end against the ApiServer from AppHost.start, with location
 * permission granted and a GPS fix at the Baumana St, 19 coordinates simulated before launch. Each
 * test launches the screen, usually waiting for the first cost of "~ 150 rub.", then clicks
 * through tariffs, menus and dialogs. Screens that the main screen starts for a result are built
 * from the recorded intent by runStarted and driven; giveBack then feeds their result back. Checks
 * read visible text, the order and address list on the activity, the parameters the server last
 * received, and the objects drawn on the map.
 */
package com.veltalix.myrunner.ordering;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.AutoCompleteActivity;
import com.veltalix.myrunner.activities.DeliveryActivity;
import com.veltalix.myrunner.activities.DetailAddressActivity;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.MapActivity;
import com.veltalix.myrunner.activities.TariffActivity;
import com.veltalix.myrunner.activities.auth.AuthNewActivity;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.stub.ApiServer;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolylineMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ordering on the main screen against the server stand-in: tariffs and their cost, options and
 * excluded models, pre-order time, address details, route points, the order, and a deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingMainScreenTest {

    /**
     * Read for stored orders and for the parameters of the last request, and edited to remove
     * tariff rates.
     */
    private ApiServer server;
    /**
     * Kept so tearDown can take the lifecycle down; every test must call launch, or tearDown fails
     * on a null controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted and the fix simulated before any activity is built, so the main
        // screen finds both when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 55.7897, 49.1218 are the coordinates Ordering.point uses for Baumana St, 19, the address
        // the tests expect as point A.
        location.setLatitude(55.7897);
        location.setLongitude(49.1218);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed before the host stops.
        controller.pause().stop().destroy();
        AppHost.stop();
    }

    private void launch(Intent intent) {
        // setup() runs create, start and resume; with a null intent Robolectric supplies a default
        // one.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void launchAndWaitForCost() {
        launch(null);
        // Waiting for the first cost text means a test begins only after a costing answer has been
        // shown.
        AppHost.runUntil(() -> text(R.id.tv_fragmentmain_callcost).equals("~ 150 rub."));
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // Missing or hidden views read as empty, so a wait on text keeps polling instead of
        // throwing while the view is not yet shown.
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Returns the first child of the tariff row whose text starts with the name, so a longer name
     * beginning with it would also match; each child checked is cast to TextView, and a missing
     * name fails with the name as the message.
     */
    private View tariff(String name) {
        ViewGroup row = activity.findViewById(R.id.ll_tariffs);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().startsWith(name)) return row.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    /** Runs the activity that the main screen started for a result, then hands the result back. */
    private <T extends Activity> T runStarted(Class<T> type, ShadowActivity.IntentForResult started) {
        // Fails at once when the main screen started a different screen from the one the test is
        // about to build.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void giveBack(ShadowActivity.IntentForResult started, Activity finished) {
        // Robolectric finds the request code by the started intent, so the same intent that was
        // recorded must be passed back.
        shadowOf(activity).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void aTariffShowsItsCostAndNoCostShowsTheError() {
        launchAndWaitForCost();
        // Economy's row text carries its cost, 150 here.
        assertTrue(((TextView) tariff("Economy")).getText().toString().contains("150"));
        tariff("Comfort").performClick();
        // Comfort has a fixed price, so its cost appears in the fixed-price field and the order
        // switches to tariff 102.
        AppHost.runUntil(() -> text(R.id.tv_fragmentmain_callcost_fix).equals("Fixed price: 250 rub."));
        assertEquals("102", activity.getOrder().getTariff());
        assertTrue(activity.findViewById(R.id.btn_createorder).isEnabled());

        // The server object is locked while its rates array is edited, so the change cannot
        // interleave with other code that locks the same object.
        synchronized (server) {
            server.array("tariff_rates").remove(0);
        }
        // Re-costing Economy after the first rate entry is removed shows the cost error text and
        // disables ordering.
        tariff("Economy").performClick();
        AppHost.runUntil(() -> text(R.id.tv_fragmentmain_callcost).equals(activity.getString(R.string.fragments_MainFooterFragment_cost_error)));
        assertFalse(activity.findViewById(R.id.btn_createorder).isEnabled());
    }

    @Test
    public void aShopTariffOpensTheDeliveryScreen() {
        launchAndWaitForCost();
        ViewGroup groups = activity.findViewById(R.id.ll_tariff_groups);
        // The group buttons are awaited on their own; the second group holds the Courier tariff.
        AppHost.runUntil(() -> groups.getChildCount() == 2);
        groups.getChildAt(1).performClick();
        tariff("Courier").performClick();
        // Courier starts the delivery screen with its own id 103 and the current point A address,
        // while the order keeps tariff 101.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("tariff_id"));
        assertEquals("Baumana St, 19", ((Address) started.getParcelableExtra("address")).getLabel());
        assertEquals("101", activity.getOrder().getTariff());
    }

    @Test
    public void optionsAndExcludedModelsGoIntoTheCostAndTheCars() {
        launchAndWaitForCost();
        tariff("Economy").performClick();
        // Clicking Economy here opens the tariff screen for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TariffActivity screen = runStarted(TariffActivity.class, started);
        RecyclerView options = screen.findViewById(R.id.lv_tariff_options);
        // The option rows are awaited before the second one is clicked; afterwards one option is
        // selected for tariff 101.
        AppHost.runUntil(() -> options.getChildCount() >= 2);
        options.getChildAt(1).performClick();
        ListView models = screen.findViewById(R.id.lv_car_models);
        // The row is built by the adapter without a recycled view, and the click goes to the
        // parent of the model text rather than to the text itself.
        AppHost.runUntil(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
        ((View) models.getAdapter().getView(0, null, models).findViewById(R.id.tv_car_model).getParent()).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        // Confirming sets the result, and giveBack hands it to the main screen, which costs the
        // order again.
        giveBack(started, screen);

        // With the option chosen, the Economy cost goes from 150 to 300.
        AppHost.runUntil(() -> text(R.id.tv_fragmentmain_callcost).equals("~ 300 rub."));
        assertEquals(1, Option.getSelectedOptions("101").size());
        // The chosen model 10 is sent as except_car_models in the next getCars request and is
        // stored as checked for tariff 101.
        AppHost.runUntil(() -> server.lastParams("getCars") != null && "10".equals(server.lastParams("getCars").get("except_car_models")));
        assertEquals("10", CarModel.getCheckedCarModels("101").get(0).getModelId());
    }

    @Test
    public void aPreOrderTimeIsShownAndCosted() {
        launchAndWaitForCost();
        activity.findViewById(R.id.ll_menu_clock).performClick();
        // The time picker is a dialog, reached through the latest dialog that Robolectric tracks.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.lv_times);
        assertEquals("In 15 minutes", times.getAdapter().getItem(0));
        // performItemClick with the first row's view at position 0 picks "In 15 minutes".
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);

        AppHost.runUntil(() -> !activity.getOrder().getOrderTime().isEmpty());
        // The label must have the form of two digits, a dot, two digits, a space, two digits, a
        // colon and two digits.
        assertTrue(text(R.id.tv_menu_label_clock).matches("\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
        // The next costing request carries exactly the order's time string as order_time.
        AppHost.runUntil(() -> activity.getOrder().getOrderTime().equals(server.lastParams("postCostingOrder").get("order_time")));
    }

    @Test
    public void addressDetailsAndAnotherPassengerReachTheOrder() {
        launchAndWaitForCost();
        // The address menu opens the details screen for a result.
        activity.findViewById(R.id.ll_menu_address).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        DetailAddressActivity details = runStarted(DetailAddressActivity.class, started);
        ((EditText) details.findViewById(R.id.et_detail_porch)).setText("3");
        ((EditText) details.findViewById(R.id.et_detail_comment)).setText("Call me");
        details.findViewById(R.id.et_detail_switch).performClick();
        ((EditText) details.findViewById(R.id.et_detail_name)).setText("Anna");
        ((EditText) details.findViewById(R.id.et_detail_phone)).setText("79001112233");
        details.findViewById(R.id.btn_detail_save).performClick();
        giveBack(started, details);

        // The porch lands on point A, the comment on the order, and the name and phone on the
        // passenger.
        assertEquals("3", activity.getAddressList().get(0).getPorch());
        assertEquals("Call me", activity.getOrder().getComment());
        assertEquals("Anna", activity.getPassanger().getName());
        assertEquals("79001112233", activity.getPassanger().getPhone());
    }

    @Test
    public void stopsAddedBySearchAndOnTheMapAreCostedAndDrawn() {
        launchAndWaitForCost();
        shadowOf(activity).clickMenuItem(R.id.menu_add_point_search);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        AutoCompleteActivity search = runStarted(AutoCompleteActivity.class, started);
        ((EditText) search.findViewById(R.id.et_autocomplete_search)).setText("Chistopolskaya");
        // The query typed above is expected to give exactly one suggestion.
        RecyclerView found = search.findViewById(R.id.rv_autocomplete);
        AppHost.runUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        giveBack(started, search);

        // The picked suggestion becomes point B at index 1, after the pickup point.
        assertEquals("Chistopolskaya St, 61", activity.getAddressList().get(1).getLabel());
        // With two points the route is costed, at 3.3 km, and drawn as a polyline.
        AppHost.runUntil(() -> text(R.id.tv_fragmentmain_cost_info).startsWith("3.3 km"));
        AppHost.runUntil(() -> shown(PolylineMapObject.class) > 0);

        shadowOf(activity).clickMenuItem(R.id.menu_add_point_map);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // The map screen is told the index for the new point: 2, right after A at 0 and B at 1.
        assertEquals(2, started.intent.getIntExtra(MapActivity.EXTRA_POINT, -1));
        MapActivity map = runStarted(MapActivity.class, started);
        // The confirm button is awaited until it is enabled before it is clicked.
        AppHost.runUntil(() -> map.findViewById(R.id.activity_map_btn).isEnabled());
        map.findViewById(R.id.activity_map_btn).performClick();
        giveBack(started, map);
        assertEquals(3, activity.getAddressList().size());
        // With three points the address parameter is expected to hold "lat" three times, so
        // splitting on it gives four pieces, as in "a lat b lat c lat d".
        AppHost.runUntil(() -> server.lastParams("postCostingOrder").get("address").split("lat").length == 4);
    }

    /** How many objects of the type the main map shows. */
    private int shown(Class<? extends MapObject> type) {
        // Returns zero when the layout has no map view.
        MapView map = activity.findViewById(R.id.mapview);
        return map == null ? 0 : count(map.getMap().getMapObjects(), type);
    }

    /**
     * A match counts once; a collection that does not match is searched recursively, while a
     * collection that matches is counted without looking inside it.
     */
    private static int count(MapObjectCollection collection, Class<? extends MapObject> type) {
        int count = 0;
        for (MapObject object : collection.getObjects()) {
            count += type.isInstance(object) ? 1 : object instanceof MapObjectCollection ? count((MapObjectCollection) object, type) : 0;
        }
        return count;
    }

    @Test
    public void aRepeatedRouteKeepsPointAInTheHeader() {
        // Relaunching for an old order passes the two-point route as an ArrayList extra, and this
        // test waits for the drawn line instead of the first cost.
        launch(new Intent().putExtra(MainActivity.BACK_KEY, MainActivity.KEY_OLD_ORDER).putExtra("addresses", new ArrayList<>(Arrays.asList(
                Ordering.point("Baumana St, 19", "55.7897", "49.1218"), Ordering.point("Chistopolskaya St, 61", "55.819", "49.133")))));
        AppHost.runUntil(() -> shown(PolylineMapObject.class) > 0);
        // Point A's label from the extras is shown in the header.
        assertEquals("Baumana St, 19", text(R.id.tv_address_a));
    }

    @Test
    public void aStopPickedOnTheMapJoinsAsBAndPointAStays() {
        launchAndWaitForCost();
        shadowOf(activity).clickMenuItem(R.id.menu_add_point_map);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The main screen is paused and stopped while the map screen runs, as happens when another
        // activity covers it.
        controller.pause().stop();
        MapActivity map = runStarted(MapActivity.class, started);
        AppHost.runUntil(() -> map.findViewById(R.id.activity_map_btn).isEnabled());
        ((MapView) map.findViewById(R.id.mapview)).getMap().move(new CameraPosition(new Point(55.819, 49.133), 17f, 0f, 0f));
        // After the camera is moved to B's coordinates at zoom 17, the label is awaited until it
        // names the address there.
        AppHost.runUntil(() -> ((TextView) map.findViewById(R.id.map_text_label)).getText().toString().equals("Chistopolskaya St, 61"));
        map.findViewById(R.id.activity_map_btn).performClick();
        // Restart, then the result, then resume: Android delivers onActivityResult before
        // onResume, and this order follows that sequence.
        controller.restart();
        giveBack(started, map);
        controller.resume();
        // Returning from the map adds B and leaves A as it was.
        assertEquals("Baumana St, 19", activity.getAddressList().get(0).getLabel());
        assertEquals("Chistopolskaya St, 61", activity.getAddressList().get(1).getLabel());
    }

    @Test
    public void pointAPickedOnTheMapScreenGetsItsCity() {
        launch(null);
        // The header city "Kazan" shows that the main screen has settled its city.
        AppHost.runUntil(() -> text(R.id.tv_city).equals("Kazan"));
        // The map screen is opened straight from the main screen's context, and its city label is
        // expected to become Kazan as well.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(activity, MapActivity.class)).setup().get();
        AppHost.runUntil(() -> ((TextView) map.findViewById(R.id.map_text_city)).getText().toString().equals("Kazan"));
    }

    @Test
    public void anUnsignedUserIsSentToSignInAndNoOrderGoesOut() {
        launchAndWaitForCost();
        // The number of orders already stored on the server before the click.
        int seeded = server.array("orders").size();
        activity.findViewById(R.id.btn_createorder).performClick();
        assertEquals(AuthNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The condition holds at once, and then the order count is compared with the count taken
        // before the click.
        AppHost.runUntil(() -> true);
        assertEquals(seeded, server.array("orders").size());
    }

    @Test
    public void anOrderIsCreatedWithItsUnitsAndShown() {
        // A signed-in profile is saved before launch, so the create button leads to the units
        // dialog rather than to sign-in.
        Profile profile = Profile.getProfile();
        profile.setPhone("79270000001");
        profile.setClientId("501");
        profile.setAuthorized(true);
        profile.save();
        launchAndWaitForCost();
        int seeded = server.array("orders").size();
        activity.findViewById(R.id.btn_createorder).performClick();
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // One plus click, then confirm; the stored order shows unit_quantity "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_plus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // The order's status "new" shows that the create answer has been handled.
        AppHost.runUntil(() -> activity.getOrder().getStatus().equals("new"));
        // New orders are appended after the seeded ones, so the created order sits at index
        // seeded.
        JsonObject stored = server.array("orders").get(seeded).getAsJsonObject();
        assertEquals(stored.get("order_id").getAsString(), activity.getOrder().getOrderId());
        assertEquals("1", stored.get("unit_quantity").getAsString());
        assertEquals("101", stored.get("tariff_id").getAsString());
        TextView info = activity.findViewById(R.id.tv_fragmentmain_cost_info);
        // The info line starts with the server's order number followed by a newline.
        assertTrue(info.getText().toString().startsWith("Order " + stored.get("order_number").getAsString() + "\n"));
        assertFalse(activity.findViewById(R.id.btn_createorder).isShown());
    }

    @Test
    public void aDeepLinkPresetsTheRouteAndTheTariff() {
        // The origin fields are lat, lon, street and house, the destination fields carry a d
        // prefix, and tariff_id selects 102.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.veltalix.myrunner://order?lat=55.7897&lon=49.1218&street=Baumana%20St&house=19"
                + "&dlat=55.819&dlon=49.133&dcity=Kazan&dstreet=Chistopolskaya%20St&dhouse=61&tariff_id=102")));
        assertEquals(2, activity.getAddressList().size());
        // B's label joins street and house with a comma: "Chistopolskaya St" and "61" give
        // "Chistopolskaya St, 61".
        assertEquals("Chistopolskaya St, 61", activity.getAddressList().get(1).getLabel());
        AppHost.runUntil(() -> text(R.id.tv_fragmentmain_callcost_fix).startsWith("Fixed price"));
        assertEquals("102", activity.getOrder().getTariff());
        assertTrue(text(R.id.tv_fragmentmain_cost_info).startsWith("3.3 km"));
        AppHost.runUntil(() -> shown(PolylineMapObject.class) > 0);
        // Two placemarks are expected for the two route points.
        assertEquals(2, shown(PlacemarkMapObject.class));
        assertEquals("Baumana St, 19", text(R.id.tv_address_a));
    }
}
