/*
 * Runs the app's start-up requests for settings, cities, tariffs and reverse geocoding through
 * real SpiceManager instances against the ApiServer that AppHost.start returns, then checks what
 * the listeners store or post. Each test sends a request and blocks in AppHost.runUntil on a
 * condition over the events the subscriber methods collect. Only after that wait does it read
 * preferences or stored rows. setUp starts the host before the managers and registers on the
 * default EventBus last, and tearDown undoes these steps in reverse.
 */
package com.veltalix.myrunner.network;

import android.app.Application;
import android.preference.PreferenceManager;

import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.events.api.client.AppSettingsHandleResponseEvent;
import com.veltalix.myrunner.events.api.client.RequestCompletedEvent;
import com.veltalix.myrunner.events.api.client.SettingsUpdatedEvent;
import com.veltalix.myrunner.events.api.geo.ReverseEvent;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.listeners.SettingsListener;
import com.veltalix.myrunner.network.listeners.TariffsListListener;
import com.veltalix.myrunner.network.listeners.TenantCityListListener;
import com.veltalix.myrunner.network.listeners.geo_listeners.ReverseListener;
import com.veltalix.myrunner.network.requests.GetReverseRequest;
import com.veltalix.myrunner.network.requests.GetSettingsRequest;
import com.veltalix.myrunner.network.requests.GetTariffsListRequest;
import com.veltalix.myrunner.network.requests.GetTenantCityListRequest;
import com.veltalix.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The start-up calls, run as the app runs them: request, spice service, server stand-in, listener.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpRequestsTest {

    /**
     * Every SettingsUpdatedEvent, RequestCompletedEvent and ReverseEvent, in arrival order; the
     * waits compare its size with how many answers are expected so far.
     */
    private final List<Object> events = new ArrayList<>();
    private ApiServer server;
    /**
     * Holds only the latest settings-handling event, kept apart from events so it never shifts the
     * counts that the other waits rely on.
     */
    private AppSettingsHandleResponseEvent tips;
    private Application app;
    private Profile profile;
    /**
     * Two managers on separate services: api carries the client API calls and geo only the reverse
     * geocoding request.
     */
    private SpiceManager api;
    private SpiceManager geo;

    @Before
    public void setUp() {
        server = AppHost.start();
        app = RuntimeEnvironment.getApplication();
        profile = Profile.getProfile();
        api = new SpiceManager(RetrofitSpiceService.class);
        api.start(app);
        geo = new SpiceManager(GeoSpiceService.class);
        geo.start(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        api.shouldStop();
        geo.shouldStop();
        AppHost.stop();
    }

    @Subscribe
    public void onMessage(SettingsUpdatedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onMessage(RequestCompletedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onMessage(ReverseEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onMessage(AppSettingsHandleResponseEvent event) {
        tips = event;
    }

    /**
     * Reads the default shared preferences, where SettingsListener's results are checked; null
     * means the key was never written.
     */
    private String setting(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    @Test
    public void signedRequestIsAnsweredAndWrongKeyRefused() {
        // A wrong key still produces one event, but DISPLAY_NEWS stays unwritten, so a refused
        // answer leaves the preferences untouched.
        api.execute(new GetSettingsRequest(app, profile.getAppId(), "not-the-key"), new SettingsListener(app));
        AppHost.runUntil(() -> events.size() == 1);
        assertNull(setting("DISPLAY_NEWS"));

        api.execute(new GetSettingsRequest(app, profile.getAppId(), profile.getApiKey()), new SettingsListener(app));
        // Waiting for at least two events, rather than exactly two, allows the signed answer to
        // post more than one before the preferences are read.
        AppHost.runUntil(() -> events.size() >= 2);
        assertEquals("1", setting("DISPLAY_NEWS"));
        assertEquals("60", setting("RESENDING_SMS_VIA"));
    }

    @Test
    public void aTipWithoutItsNumberIsSkipped() {
        // Edits the settings object in the server's state before the request; with
        // "money;10percent" the assertions expect only the percent entry to survive as a variant,
        // because the money entry has no amount.
        server.state().getAsJsonObject("settings").addProperty("TIPS_VALUES", "money;10percent");
        api.execute(new GetSettingsRequest(app, profile.getAppId(), profile.getApiKey()), new SettingsListener(app));
        AppHost.runUntil(() -> tips != null);
        assertEquals(1, tips.getTipsVariants().size());
        assertEquals(AppSettingsHandleResponseEvent.WorkerTipsType.PERCENT, tips.getTipsVariants().get(0).first);
    }

    @Test
    public void citiesThenTariffsFillTheStoredRows() {
        // Unix time in seconds, shared by both requests; for example 1500 ms gives "1".
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        api.execute(new GetTenantCityListRequest(profile.getAppId(), profile.getApiKey(), app, now,
                profile.getTenantId()), new TenantCityListListener());
        AppHost.runUntil(() -> events.size() == 1);
        // 26068 is the city id that the tariff request and its listener are given next.
        City kazan = City.getCity("26068");
        assertEquals("Kazan", kazan.getCityName());
        assertEquals(2, City.getCityList().size());

        api.execute(new GetTariffsListRequest(profile.getAppId(), profile.getApiKey(), app, now,
                "26068", "", profile.getTenantId()), new TariffsListListener(app, "26068"));
        AppHost.runUntil(() -> events.size() == 2);
        List<Tariff> tariffs = Tariff.getTariffs(kazan);
        assertEquals(3, tariffs.size());
        assertEquals(3, Option.getOptionsFromType(Tariff.getTariffById("101")).size());
        // Only Kazan's three tariffs are stored, and tariff 201 is expected to have no row.
        assertNull(Tariff.getTariffById("201"));
    }

    @Test
    public void reverseGeocodingGivesTheNearestAddress() {
        geo.execute(new GetReverseRequest(profile.getApiKey(), "26068", "55.7898", "49.1219", "0.1",
                "1", profile.getTenantId(), "en"), new ReverseListener());
        AppHost.runUntil(() -> events.size() == 1);
        ReverseEvent event = (ReverseEvent) events.get(0);
        assertEquals("Baumana St", event.getAddress().getStreet());
        assertEquals("19", event.getAddress().getHouse());
        assertFalse(event.isGpsAddress());
    }
}
