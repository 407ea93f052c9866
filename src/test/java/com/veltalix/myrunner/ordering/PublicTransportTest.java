/*
 * Opens the public transport screen with a city id and a position and checks the getCars request
 * it sends, as recorded by the ApiServer that AppHost.start returns. setUp starts a SpiceManager,
 * hands it to Ordering.loadKazan and adds one car to the served cars list before any screen is
 * built. tearDown stops the manager before AppHost.
 */
package com.veltalix.myrunner.ordering;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.PublicTransportActivity;
import com.veltalix.myrunner.network.RetrofitSpiceService;
import com.veltalix.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The public transport screen asks for every vehicle of the city around the position, whatever
 * its class; each class has its switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicTransportTest {

    private ApiServer server;
    private SpiceManager api;

    @Before
    public void setUp() {
        server = AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        api = new SpiceManager(RetrofitSpiceService.class);
        api.start(app);
        Ordering.loadKazan(app, api);
        // The served cars array is edited while the server's monitor is held.
        synchronized (server) {
            server.array("cars").add(JsonParser.parseString("{\"car_id\":\"90\",\"city_id\":\"26068\",\"model_id\":\"\","
                    + "\"number\":\"45\",\"car_class_id\":\"110\",\"lat\":55.79,\"lon\":49.12,\"bearing\":0,\"is_free\":true,"
                    + "\"worker_position\":null,\"option_ids\":[]}"));
        }
    }

    @After
    public void tearDown() {
        api.shouldStop();
        AppHost.stop();
    }

    @Test
    public void theCityVehiclesAroundThePositionAreAskedForWithEveryClass() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicTransportActivity.class)
                .putExtra("EXTRA_TRANSPORT_CITY_ID", "26068").putExtra("EXTRA_CURRENT_POSITION", new LatLng(55.7897, 49.1218));
        PublicTransportActivity activity = Robolectric.buildActivity(PublicTransportActivity.class, intent).setup().get();
        // The request goes out after the activity has started, so the test polls until the server
        // has recorded parameters for getCars.
        AppHost.runUntil(() -> server.lastParams("getCars") != null);
        Map<String, String> params = server.lastParams("getCars");
        assertEquals("26068", params.get("city_id"));
        // The latitude of the position extra, 55.7897, goes out as the from_lat text.
        assertEquals("55.7897", params.get("from_lat"));
        // A missing car_class_id and an empty one both pass here, since either means no class was
        // asked for.
        assertEquals("", params.getOrDefault("car_class_id", ""));
        CheckBox bus = activity.findViewById(R.id.cb_transport_bus);
        // The bus switch starts out checked.
        assertTrue(bus.isChecked());
        bus.performClick();
    }
}
