/*
 * Drives the saved-address screens under Robolectric against the ApiServer that AppHost starts,
 * and checks both what the screens show and what the server stored. setUp seeds the Profile,
 * starts a SpiceManager and loads the tenant city list, so that City "26068" exists before any
 * screen opens. Tests open MyAddressesActivity and then build the search or edit screen from the
 * intent it recorded. Robolectric only records started activities, so leave and comeBack carry the
 * result back by hand. Every controller goes into opened for tearDown, and AppHost.runUntil runs
 * the looper until the server's answers show.
 */
package com.veltalix.myrunner.addresses;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.AutoCompleteActivity;
import com.veltalix.myrunner.activities.MyAddressesActivity;
import com.veltalix.myrunner.activities.OwnAddressEditActivity;
import com.veltalix.myrunner.events.api.client.ClientAddressListEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.OwnAddress;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.RetrofitSpiceService;
import com.veltalix.myrunner.network.listeners.ClientAddressesListener;
import com.veltalix.myrunner.network.listeners.ClientHistoryAddressListener;
import com.veltalix.myrunner.network.listeners.TenantCityListListener;
import com.veltalix.myrunner.network.requests.GetClientHistoryAddressRequest;
import com.veltalix.myrunner.network.requests.GetTenantCityListRequest;
import com.veltalix.myrunner.network.requests.PostCreateOwnAddress;
import com.veltalix.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved addresses, the address search and the address history, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    /**
     * The same number is the profile phone and the client_phone of the order injected in
     * picksAnAddressFromHistory, so the history request finds that order.
     */
    private static final String PHONE = "79270000001";

    private ApiServer server;
    private Application app;
    private SpiceManager api;
    private Profile profile;
    private ActivityController<MyAddressesActivity> controller;
    private MyAddressesActivity screen;
    /**
     * Filled by onMessage only while the test is registered on the default EventBus, which only
     * createSignsWhatItSends does.
     */
    private final List<ClientAddressListEvent> lists = new ArrayList<>();
    /**
     * Every controller built by openMyAddresses or launch is kept here, including ones already
     * stopped, so tearDown can finish each from whatever state it reached.
     */
    private final List<ActivityController<? extends AppCompatActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppHost.start();
        app = RuntimeEnvironment.getApplication();
        profile = Profile.getProfile();
        profile.setPhone(PHONE);
        profile.setCityId("26068");
        profile.save();
        // A separate SpiceManager lets tests send requests directly, outside any screen; it is
        // started on the application context and stopped in tearDown.
        api = new SpiceManager(RetrofitSpiceService.class);
        api.start(app);
        // The request takes the current time in whole seconds, as a string.
        api.execute(new GetTenantCityListRequest(profile.getAppId(), profile.getApiKey(), app,
                String.valueOf(System.currentTimeMillis() / 1000), profile.getTenantId()), new TenantCityListListener());
        // The city list is stored asynchronously, so this wait ensures screens given city id
        // "26068" can find that city.
        AppHost.runUntil(() -> City.getCity("26068") != null);
    }

    @After
    public void tearDown() {
        // The test is registered only in createSignsWhatItSends; unregistering keeps it from
        // receiving events in later tests on the shared default bus.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        for (ActivityController<? extends AppCompatActivity> c : opened) {
            // The state is read once, before any step, so each later check uses it. A RESUMED
            // controller is paused, stopped and destroyed in turn. One stopped by leave is in
            // CREATED, so only destroy runs. A DESTROYED one is skipped.
            Lifecycle.State state = c.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop();
            if (state != Lifecycle.State.DESTROYED) c.destroy();
        }
        api.shouldStop();
        AppHost.stop();
    }

    @Subscribe
    public void onMessage(ClientAddressListEvent event) {
        lists.add(event);
    }

    /**
     * rows counts the children of ll_other_container, and that count includes the trailing add
     * row. With the seeded data, 3 is two saved addresses plus that row.
     */
    private void openMyAddresses(int rows) {
        Intent intent = new Intent(app, MyAddressesActivity.class).putExtra("EXTRA_TRANSPORT_CITY_ID", "26068");
        controller = Robolectric.buildActivity(MyAddressesActivity.class, intent).setup();
        opened.add(controller);
        screen = controller.get();
        // The list arrives from the server after setup, so the screen is empty until the looper
        // has run.
        AppHost.runUntil(() -> others().getChildCount() == rows);
    }

    private ViewGroup others() {
        return screen.findViewById(R.id.ll_other_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Leaves the list screen for the screen it started and returns that screen's intent. */
    private ShadowActivity.IntentForResult leave() {
        // This must be read before stopping the screen. It takes the recorded intent and returns
        // null if nothing was started for a result.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        controller.pause().stop();
        return started;
    }

    /** Back on the list screen with the result of the screen it started. */
    private void comeBack(ShadowActivity.IntentForResult started, Activity finished) {
        // Restarting, then delivering the result, then resuming follows the platform's order, in
        // which the result arrives before the screen resumes.
        controller.restart();
        // The edit flow starts its screen without a request code and passes null, so only restart
        // and resume run, and the list has to refresh by itself.
        if (started != null) {
            shadowOf(screen).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        controller.resume();
    }

    private <T extends AppCompatActivity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create and resume, so the returned
        // screen is already showing.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static RecyclerView results(AutoCompleteActivity search) {
        return search.findViewById(R.id.rv_autocomplete);
    }

    /**
     * Only the rows the RecyclerView has laid out are scanned, not every adapter item. A missing
     * label fails with an AssertionError that names it.
     */
    private static void clickRow(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.item_autocomplete_street).equals(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Returns null when the server holds no own address with that id, which is how deletion is
     * checked.
     */
    private JsonObject stored(String id) {
        for (JsonElement a : server.array("own_addresses")) {
            if (a.getAsJsonObject().get("id").getAsString().equals(id)) return a.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void listsMyAddresses() {
        // The seeded list has a work address, two other addresses and no home address.
        openMyAddresses(3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_addresses_work).getVisibility());
        assertEquals("Kremlyovskaya St, 18", text(screen.getWindow().getDecorView(), R.id.tv_addresses_work_desc));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_addresses_home).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_plus_home).getVisibility());
        // Child 0 shows the label and the street of a labelled address. Child 1 shows its name in
        // tv_addresses_new.
        assertEquals("Gym", text(others().getChildAt(0), R.id.tv_addresses_other_label));
        assertEquals("Pushkina St, 5", text(others().getChildAt(0), R.id.tv_addresses_other));
        assertEquals("Railway Station", text(others().getChildAt(1), R.id.tv_addresses_new));
        assertEquals(View.VISIBLE, others().getChildAt(2).findViewById(R.id.iv_plus_other).getVisibility());
    }

    @Test
    public void addsHomeAddressBySearch() {
        openMyAddresses(3);
        screen.findViewById(R.id.ll_home).performClick();
        ShadowActivity.IntentForResult started = leave();
        // The home row starts the search for a result with REQUEST_CODE_NEW_ADDRESS, which
        // comeBack later passes back with the search's result.
        assertEquals(MyAddressesActivity.REQUEST_CODE_NEW_ADDRESS, started.requestCode);

        // The search screen is built from the very intent the list started, so it gets the extras
        // the list put there.
        AutoCompleteActivity search = launch(AutoCompleteActivity.class, started.intent);
        ((EditText) search.findViewById(R.id.et_autocomplete_search)).setText("baumana 19");
        // The typed query is sent to the server, which returns one match.
        AppHost.runUntil(() -> results(search).getChildCount() == 1);
        clickRow(results(search), "Baumana St, 19");
        // Picking a row ends the search at once, with its result set.
        assertTrue(search.isFinishing());
        comeBack(started, search);

        // The list screen sends the picked address to the server and then shows it, so this waits
        // for the home text.
        AppHost.runUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_addresses_home_desc).equals("Baumana St, 19"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_addresses_home).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_plus_home).getVisibility());
        // The server's record with id 5 is the newly created one. The screen saved it with type
        // home and the comment "Home".
        JsonObject home = stored("5");
        assertEquals("home", home.get("type").getAsString());
        assertEquals("Home", home.getAsJsonObject("address").get("comment").getAsString());
    }

    @Test
    public void addsHomeAddressAfterTheListScreenIsMadeAgain() {
        openMyAddresses(3);
        screen.findViewById(R.id.ll_home).performClick();
        ShadowActivity.IntentForResult started = leave();
        // Rotated, or its process ended, while the search is open.
        controller.recreate();
        // recreate replaces the activity, so screen must be read again. Otherwise comeBack and the
        // waits would act on the destroyed instance.
        screen = controller.get();
        AutoCompleteActivity search = launch(AutoCompleteActivity.class, started.intent);
        ((EditText) search.findViewById(R.id.et_autocomplete_search)).setText("baumana 19");
        AppHost.runUntil(() -> results(search).getChildCount() == 1);
        clickRow(results(search), "Baumana St, 19");
        comeBack(started, search);
        // The result, handed to the new instance, must still reach the server.
        AppHost.runUntil(() -> stored("5") != null);
        assertEquals("home", stored("5").get("type").getAsString());
    }

    @Test
    public void editsOneAddressAndDeletesAnother() {
        openMyAddresses(3);
        // Child 1 is the address with id 3, and clicking it opens the editor with a plain start,
        // not for a result.
        others().getChildAt(1).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        controller.pause().stop();
        // The editor receives the OwnAddress as a parcelable extra keyed by its canonical class
        // name.
        assertEquals("3", ((OwnAddress) edit.getParcelableExtra(OwnAddress.class.getCanonicalName())).getAddressId());
        OwnAddressEditActivity editor = launch(OwnAddressEditActivity.class, edit);
        assertEquals("Railway Station", text(editor.getWindow().getDecorView(), R.id.tv_own_address));
        ((EditText) editor.findViewById(R.id.et_own_address_comment)).setText("Trains");
        editor.findViewById(R.id.btn_own_address_save).performClick();
        // The editor finishes only after the server has answered the save, so this waits instead
        // of asserting at once.
        AppHost.runUntil(editor::isFinishing);
        comeBack(null, null);
        // After the screen comes back, the list is reloaded and child 1 carries the new label.
        AppHost.runUntil(() -> text(others().getChildAt(1), R.id.tv_addresses_other_label).equals("Trains"));

        // Child 0 is the address with id 2, which this editor deletes.
        others().getChildAt(0).performClick();
        edit = shadowOf(screen).getNextStartedActivity();
        controller.pause().stop();
        editor = launch(OwnAddressEditActivity.class, edit);
        editor.findViewById(R.id.btn_own_address_delete).performClick();
        OwnAddressEditActivity deleting = editor;
        AppHost.runUntil(deleting::isFinishing);
        comeBack(null, null);
        // Two rows remain: the address with id 3, now first, and the add row.
        AppHost.runUntil(() -> others().getChildCount() == 2);
        assertEquals("Railway Station", text(others().getChildAt(0), R.id.tv_addresses_other));
        assertEquals(null, stored("2"));
    }

    @Test
    public void picksAnAddressFromHistory() {
        // An order for this client and city is injected with two addresses, so the history request
        // returns exactly those two.
        JsonObject order = JsonParser.parseString("{\"order_id\":\"900\",\"client_phone\":\"" + PHONE + "\",\"city_id\":\"26068\","
                + "\"create_time\":1750000000,\"address\":["
                + "{\"city\":\"Kazan\",\"street\":\"Universitetskaya St\",\"house\":\"22\",\"porch\":\"\",\"apt\":\"\",\"lat\":\"55.793\",\"lon\":\"49.124\",\"label\":\"Universitetskaya St, 22\"},"
                + "{\"city\":\"Kazan\",\"street\":\"Chistopolskaya St\",\"house\":\"61\",\"porch\":\"\",\"apt\":\"\",\"lat\":\"55.819\",\"lon\":\"49.133\",\"label\":\"Chistopolskaya St, 61\"}]}").getAsJsonObject();
        JsonArray orders = server.array("orders");
        orders.add(order);
        server.state().add("orders", orders);
        // As sign-in loads it.
        api.execute(new GetClientHistoryAddressRequest(profile.getAppId(), profile.getApiKey(), app,
                profile.getTenantId(), "android", PHONE, "26068"), new ClientHistoryAddressListener());
        // The history listener saves each address locally as an Address with use_type HISTORY, so
        // two rows mean both were stored.
        AppHost.runUntil(() -> new Select().from(Address.class).where("use_type = ?", "HISTORY").count() == 2);

        openMyAddresses(3);
        // Child 2 is the add row, which opens the search for a new address.
        others().getChildAt(2).performClick();
        ShadowActivity.IntentForResult started = leave();
        AutoCompleteActivity search = launch(AutoCompleteActivity.class, started.intent);
        EditText field = search.findViewById(R.id.et_autocomplete_search);
        // With the field empty, the search lists the two history addresses.
        AppHost.runUntil(() -> results(search).getChildCount() == 2);
        field.setText("baumana");
        // Typing replaces the history with the server's search results, whose first row starts
        // with the query's street.
        AppHost.runUntil(() -> results(search).getChildCount() == 2
                && text(results(search).getChildAt(0), R.id.item_autocomplete_street).startsWith("Baumana"));
        // Clearing the field brings the history back, in the order's address order.
        field.setText("");
        AppHost.runUntil(() -> results(search).getChildCount() == 2
                && text(results(search).getChildAt(0), R.id.item_autocomplete_street).equals("Universitetskaya St, 22"));
        clickRow(results(search), "Chistopolskaya St, 61");
        comeBack(started, search);

        // Four rows are the two saved addresses, the picked one and the add row, with the new one
        // placed just before the add row.
        AppHost.runUntil(() -> others().getChildCount() == 4);
        assertEquals("Chistopolskaya St, 61", text(others().getChildAt(2), R.id.tv_addresses_new));
    }

    /** Comment and street are sent trimmed and signed so; a house with a space is signed as it is sent. */
    @Test
    public void createSignsWhatItSends() {
        // The ClientAddressesListener result is observed as a ClientAddressListEvent on the
        // default bus, and onMessage collects it.
        EventBus.getDefault().register(this);
        Address address = new Address();
        address.setCity("Kazan");
        // The street carries a trailing space and the comment a space on both sides, so the
        // trimming on sending can be seen. The house "5 b" keeps its inner space.
        address.setStreet("Pushkina St ");
        address.setHouse("5 b");
        address.setHousing("корп 2");
        address.setLabel("Pushkina St, 5 b");
        address.setLat("55.7858");
        address.setLon("49.1264");
        address.setComment(" Dacha ");
        api.execute(new PostCreateOwnAddress(app, profile.getAppId(), profile.getApiKey(), profile.getTenantId(),
                PHONE, "other", address), new ClientAddressesListener());
        // The request runs asynchronously, so this waits for the first posted list.
        AppHost.runUntil(() -> !lists.isEmpty());
        List<OwnAddress> saved = lists.get(0).getAddressList();
        // The returned list holds the three seeded addresses plus the new one, which comes last.
        assertEquals(4, saved.size());
        assertEquals("Dacha", saved.get(3).getAddress().getComment());
        // The server record has the street without its trailing space.
        assertEquals("Pushkina St", stored("5").getAsJsonObject("address").get("street").getAsString());
    }
}
