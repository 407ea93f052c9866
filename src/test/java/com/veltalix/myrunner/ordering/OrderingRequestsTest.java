/*
 * Sends costing and create-order requests through the app's request and listener classes, after
 * Ordering.loadKazan has stored Kazan's tariffs. cost() sends one costing request and returns the
 * newest event. The tests compare costs across calls as option counts and order times change, edit
 * the server's rates, and send the same create request twice. Events arrive from the default
 * EventBus, the create event through a sticky subscriber.
 */
package com.veltalix.myrunner.ordering;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.events.api.client.ConstingOrderEvent;
import com.veltalix.myrunner.events.api.client.CreateOrderEvent;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Cost;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Passanger;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.RouteLinePoint;
import com.veltalix.myrunner.network.RetrofitSpiceService;
import com.veltalix.myrunner.network.listeners.CostingOrderListener;
import com.veltalix.myrunner.network.listeners.CreateOrderListener;
import com.veltalix.myrunner.network.requests.CostingOrderRequest;
import com.veltalix.myrunner.network.requests.CreateOrderRequest;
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
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the ordering jobs rest on, through the app's requests and listeners: one cost event
 * per answer with the route line, the options and the order time in the cost, no cost for a
 * tariff the server cannot cost, and one order per idempotent key.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingRequestsTest {

    /**
     * ConstingOrderEvent and CreateOrderEvent in arrival order; loadKazan adds none of these,
     * since the first test finds exactly one after a single costing request.
     */
    private final List<Object> events = new ArrayList<>();
    private ApiServer server;
    private Application app;
    private SpiceManager api;
    /**
     * The two-point route from A to B that every costing request carries.
     */
    private final List<Address> route = Arrays.asList(Ordering.point("Baumana St, 19", "55.7897", "49.1218"),
            Ordering.point("Chistopolskaya St, 61", "55.819", "49.133"));

    @Before
    public void setUp() {
        server = AppHost.start();
        app = RuntimeEnvironment.getApplication();
        api = new SpiceManager(RetrofitSpiceService.class);
        api.start(app);
        EventBus.getDefault().register(this);
        // Runs after the manager starts, because loadKazan sends through api.
        Ordering.loadKazan(app, api);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // A sticky event left on the default bus would be handed to the sticky subscriber as soon
        // as the next test registers.
        EventBus.getDefault().removeAllStickyEvents();
        api.shouldStop();
        AppHost.stop();
    }

    @Subscribe
    public void onMessage(ConstingOrderEvent event) {
        events.add(event);
    }

    @Subscribe(sticky = true)
    public void onMessage(CreateOrderEvent event) {
        events.add(event);
    }

    private ConstingOrderEvent cost(Order order) {
        // The count is taken before sending, so the wait ends on this answer's event and not an
        // earlier one; the newest entry is then cast as the costing event.
        int before = events.size();
        api.execute(new CostingOrderRequest(Profile.getProfile().getAppId(), Profile.getProfile().getApiKey(), app,
                "1", order, Profile.getProfile(), route), new CostingOrderListener());
        AppHost.runUntil(() -> events.size() > before);
        return (ConstingOrderEvent) events.get(events.size() - 1);
    }

    /**
     * Linear search by tariff id; returns null when the answer holds no cost for that tariff.
     */
    private static Cost of(ConstingOrderEvent event, String tariffId) {
        for (Cost cost : event.getCosts()) {
            if (cost.getTariffId().equals(tariffId)) return cost;
        }
        return null;
    }

    @Test
    public void oneEventCostsEveryTariffWithTheRouteOptionsAndNightTime() {
        Order order = new Order();
        order.setTariff("101");
        // A midday time, the case compared below with 02:30.
        order.setOrderTime("02.01.2030 12:30:00");
        ConstingOrderEvent day = cost(order);
        // The condition holds at once, and exactly one event follows: one answer posts one cost
        // event.
        AppHost.runUntil(() -> true);
        assertEquals(1, events.size());
        assertEquals(3, day.getCosts().size());
        assertFalse(of(day, "101").isFix());
        assertTrue(of(day, "102").isFix());
        // The route from A to B is 3.3 km, within 0.05.
        assertEquals(3.3, day.getDistance(), 0.05);
        // The route line is stored with the answer, and its second point is B.
        assertEquals(2, RouteLinePoint.getPoints().size());
        assertEquals(55.819, RouteLinePoint.getPoints().get(1).getLat(), 1e-9);

        // The first option of tariff 101 is set to a count of 2 and saved, so the next request
        // includes it.
        Option seat = Option.getOptionsFromType(com.veltalix.myrunner.models.Tariff.getTariffById("101")).get(0);
        seat.setSelectedCount(2);
        seat.save();
        int withSeats = Integer.parseInt(of(cost(order), "101").getSummaryCost());
        // Two of the option add 200 in all; for example, a cost of 150 becomes 350.
        assertEquals(Integer.parseInt(of(day, "101").getSummaryCost()) + 200, withSeats);

        order.setOrderTime("02.01.2030 02:30:00");
        // 02:30 costs more than the same route and options at 12:30, and the time string reaches
        // the server unchanged.
        assertTrue(Integer.parseInt(of(cost(order), "101").getSummaryCost()) > withSeats);
        assertEquals("02.01.2030 02:30:00", server.lastParams("postCostingOrder").get("order_time"));
    }

    @Test
    public void aTariffWithoutRatesGetsNoCost() {
        // After rate entry 1 is removed under the server's lock, tariff 102 is expected to get no
        // cost, while the other two still get one.
        synchronized (server) {
            server.array("tariff_rates").remove(1);
        }
        Order order = new Order();
        order.setTariff("102");
        ConstingOrderEvent event = cost(order);
        assertNull(of(event, "102"));
        assertEquals(2, event.getCosts().size());
    }

    @Test
    public void theSameIdempotentKeyGivesTheSameOrder() {
        Order order = new Order();
        order.setTariff("101");
        // A label with double quotes, checked below to arrive at the server exactly as written.
        List<Address> points = Arrays.asList(Ordering.point("Cafe \"Kazan\"", "55.7897", "49.1218"), route.get(1));
        // One request object is sent twice, so both sends share the order's uuid.
        CreateOrderRequest request = new CreateOrderRequest(Profile.getProfile().getAppId(), Profile.getProfile().getApiKey(),
                app, "1", order, Profile.getProfile(), points, "", new Passanger("Anna Maria", "79001112233"), new ArrayList<>(), "");
        int seeded = server.array("orders").size();
        api.execute(request, new CreateOrderListener(app));
        AppHost.runUntil(() -> events.size() == 1);
        api.execute(request, new CreateOrderListener(app));
        AppHost.runUntil(() -> events.size() == 2);

        CreateOrderEvent first = (CreateOrderEvent) events.get(0);
        // The first answer has request code 0 and type "new"; both answers carry the same order
        // id, and the server stores one order.
        assertEquals(0, first.getRequestCode());
        assertEquals("new", first.getType());
        assertEquals(first.getOrderId(), ((CreateOrderEvent) events.get(1)).getOrderId());
        assertEquals(seeded + 1, server.array("orders").size());
        JsonObject stored = server.array("orders").get(seeded).getAsJsonObject();
        // The stored uuid is the order's own uuid.
        assertEquals(order.getUuid(), stored.get("uuid").getAsString());
        JsonElement label = stored.getAsJsonArray("address").get(0).getAsJsonObject().get("label");
        assertEquals("Cafe \"Kazan\"", label.getAsString());
        assertEquals("Anna Maria", stored.get("passenger_name").getAsString());
    }
}
