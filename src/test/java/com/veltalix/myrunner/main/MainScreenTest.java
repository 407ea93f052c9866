/*
 * Starts MainActivity under Robolectric with fine location granted and a simulated GPS fix, then
 * waits until point A reads "Baumana St, 19". Tests then check how the city name, tariff strip,
 * point A address and nearest-car time follow the map camera. The camera is moved either by touch
 * drags dispatched to MapView or by the my-location button after a new simulated fix. Every check
 * polls with AppHost.runUntil, because these views update after asynchronous work.
 */
package com.veltalix.myrunner.main;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Tariff;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.mapview.MapView;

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
 * The app's start and the pickup point A on the main map, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // Permission and location are set before the activity is built, so the fix is already
        // available when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setDeviceLocation(55.7897, 49.1218);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppHost.runUntil(() -> text(R.id.tv_address_a).equals("Baumana St, 19"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppHost.stop();
    }

    private static void setDeviceLocation(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // Hands the fix to Robolectric's shadow LocationManager as if the GPS provider had
        // reported it.
        shadowOf(lm).simulateLocation(location);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MapView mapView() {
        return activity.findViewById(R.id.mapview);
    }

    /** A finger drag over the map by (dx, dy) pixels. */
    private void drag(float dx, float dy) {
        MapView map = mapView();
        long t = SystemClock.uptimeMillis();
        // One gesture that shares the down time t. Events are spaced 50 ms apart and pass the
        // halfway point before reaching (100 + dx, 100 + dy), where the finger lifts.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void startShowsPointAAddressAndTheCityWithItsTariffs() {
        AppHost.runUntil(() -> text(R.id.tv_city).equals("Kazan"));
        assertEquals("Baumana St, 19", activity.getAddressList().get(0).getLabel());
        // City 26068 is expected to end up with three stored tariffs.
        AppHost.runUntil(() -> Tariff.getTariffs(City.getCity("26068")).size() == 3);
    }

    @Test
    public void dragGivesPointANewAddressAndOutsideEveryCityNoCity() {
        Point before = mapView().getMap().getCameraPosition().getTarget();
        // Dragging the finger 150 px down must move the camera target north, so its latitude
        // grows.
        drag(0, 150);
        Point after = mapView().getMap().getCameraPosition().getTarget();
        assertTrue(after.getLatitude() > before.getLatitude());
        // Waits past both the start address and the searching placeholder, so a newly resolved
        // address is compared.
        AppHost.runUntil(() -> !text(R.id.tv_address_a).equals("Baumana St, 19")
                && !text(R.id.tv_address_a).equals(activity.getString(R.string.activities_MainActivity_address_search)));
        assertEquals(text(R.id.tv_address_a), activity.getAddressList().get(0).getLabel());

        // A 200000 px horizontal drag is expected to leave every city, which shows the no-city
        // text.
        drag(-200000, 0);
        AppHost.runUntil(() -> text(R.id.tv_city).equals(activity.getString(R.string.activities_MainActivity_no_city)));
    }

    @Test
    public void leavingEveryCityAndComingBackBringsTheTariffsBack() {
        AppHost.runUntil(() -> text(R.id.tv_city).equals("Kazan"));
        ViewGroup tariffs = activity.findViewById(R.id.ll_tariffs);
        AppHost.runUntil(() -> tariffs.getChildCount() > 0);
        drag(-200000, 0);
        // The tariff strip empties outside every city. Dragging back by the same amount must
        // refill it and show Kazan again.
        AppHost.runUntil(() -> tariffs.getChildCount() == 0);
        drag(200000, 0);
        AppHost.runUntil(() -> tariffs.getChildCount() > 0 && text(R.id.tv_city).equals("Kazan"));
    }

    @Test
    public void myLocationMovesTheMapToTheDevice() {
        setDeviceLocation(55.7935, 49.1155);
        activity.findViewById(R.id.ib_current_position).performClick();
        // The camera target must come within 1e-6 degrees of the new fix, and point A must then
        // take that location's address.
        AppHost.runUntil(() -> Math.abs(mapView().getMap().getCameraPosition().getTarget().getLatitude() - 55.7935) < 1e-6);
        AppHost.runUntil(() -> text(R.id.tv_address_a).equals("Baumana St, 44"));
    }

    @Test
    public void freeCarsShowWithTheNearestMinutesOnPinA() {
        AppHost.runUntil(() -> activity.findViewById(R.id.tv_point_a_time).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.tv_point_a_time).matches("\\d+ min"));
        // The pin text is the activity's nearest duration formatted as "N min".
        assertEquals(text(R.id.tv_point_a_time), activity.getNearestDuration() + " min");
    }
}
