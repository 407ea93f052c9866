/*
 * Drives MainActivity under Robolectric through one order's life against the ApiServer that
 * AppHost.start returns. Setup grants the fine location permission and feeds one GPS fix before
 * the activity is built, then waits for the pickup address. Each test puts an order into the
 * server with Orders.put, announces it with a sticky CreateOrderEvent and moves it on with
 * RunningApi.advance. AppHost.runUntil then waits for the screen to catch up. The second test
 * checks that a CarBusyEvent arriving early makes no EventBus subscriber throw.
 */
package com.veltalix.myrunner.running;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.OrderCompletedActivity;
import com.veltalix.myrunner.events.api.client.CreateOrderEvent;
import com.veltalix.myrunner.events.ui.map.CarBusyEvent;
import com.veltalix.myrunner.models.Car;
import com.veltalix.stub.ApiServer;
import com.veltalix.stub.RunningApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen follows a created order through the server stand-in until it is completed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenOrderTest {

    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = AppHost.start();
        RunningApi.setStepSeconds(server, 0);
        // The permission is granted and the fix simulated before buildActivity, so both are
        // already in place when the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The fix has the same coordinates as the first address Orders.put writes.
        location.setLatitude(55.7897);
        location.setLongitude(49.1218);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Setup ends only once the pickup field reads "Baumana St, 19", so each test starts from a
        // screen that has handled the fix.
        AppHost.runUntil(() -> ((TextView) activity.findViewById(R.id.tv_address_a)).getText().toString().equals("Baumana St, 19"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppHost.stop();
    }

    @Test
    public void anOrderGoesFromTheSearchToACarToCompleted() {
        Orders.put(server, "701");
        // Posted sticky, so a subscriber that registers after the post still receives it; the
        // ll_menu_call view appearing means the order menu is on screen.
        EventBus.getDefault().postSticky(new CreateOrderEvent("701", "7701", 0, "new"));
        AppHost.runUntil(() -> activity.findViewById(R.id.ll_menu_call) != null);
        assertEquals("new", activity.getOrder().getStatus());

        // One advance takes the order from new to car_assigned; the driver's name is read from the
        // car the server attached, so the wait below needs no fixed name.
        RunningApi.advance(server, "701");
        AppHost.runUntil(() -> activity.getOrder().getStatus().equals("car_assigned"));
        String driver = RunningApi.find(server, "701").getAsJsonObject("car").get("driver_fio").getAsString();
        AppHost.runUntil(() -> ((TextView) activity.findViewById(R.id.tv_driver_name)).getText().toString().equals(driver));

        // Three more advances, four in all, bring the order to completion; the activity then opens
        // OrderCompletedActivity for order 701, resets its order to the status "empty" and removes
        // the menu and driver views.
        for (int i = 0; i < 3; i++) RunningApi.advance(server, "701");
        AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent completed = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCompletedActivity.class.getName(), completed.getComponent().getClassName());
        assertEquals("701", completed.getStringExtra("order_id"));
        assertEquals("empty", activity.getOrder().getStatus());
        AppHost.runUntil(() -> activity.findViewById(R.id.ll_menu_call) == null);
        assertNull(activity.findViewById(R.id.tv_driver_name));
    }

    @Test
    public void aCarThatComesBeforeTheMapIsSetUpIsNoFault() {
        Orders.put(server, "701");
        // The activity from setUp is replaced so that the CarBusyEvent below can be posted right
        // after the map fragment is attached under MAP_TAG, before the map itself may be ready.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAP_TAG) != null);
        EventBus.getDefault().postSticky(new CreateOrderEvent("701", "7701", 0, "new"));
        EventBus.getDefault().post(new CarBusyEvent(new Car(55.79, 49.12, 0f, "A001")));
        AppHost.runUntil(() -> activity.findViewById(R.id.ll_menu_call) != null);
        // EventBus logs "Could not dispatch" under its tag when a subscriber throws, so no such
        // line means the early car was handled without an exception.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch")));
    }
}
