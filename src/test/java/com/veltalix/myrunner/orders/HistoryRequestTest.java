/*
 * Runs GetOrdersHistoryRequest on a SpiceManager with HistoryOrdersListListener and checks the
 * OrdersListEvent that reaches the test over the default EventBus. setUp signs in and starts the
 * manager before registering on the bus. onMessage keeps the latest event, and the test polls
 * until one has arrived.
 */
package com.veltalix.myrunner.orders;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.events.api.client.OrdersListEvent;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.network.RetrofitSpiceService;
import com.veltalix.myrunner.network.listeners.HistoryOrdersListListener;
import com.veltalix.myrunner.network.requests.GetOrdersHistoryRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The finished orders with their routes: GetOrdersHistoryRequest through HistoryOrdersListListener.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRequestTest {

    private SpiceManager api;
    /**
     * Null until the first OrdersListEvent arrives; JUnit creates a new instance for each test, so
     * each test starts with it null.
     */
    private OrdersListEvent event;

    @Before
    public void setUp() {
        AppHost.start();
        OrderListsTest.signIn();
        api = new SpiceManager(RetrofitSpiceService.class);
        api.start(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        api.shouldStop();
        AppHost.stop();
    }

    @Subscribe
    public void onMessage(OrdersListEvent event) {
        this.event = event;
    }

    @Test
    public void finishedOrdersComeWithTheirDrivenRoute() {
        api.execute(new GetOrdersHistoryRequest(RuntimeEnvironment.getApplication(), 1), new HistoryOrdersListListener());
        AppHost.runUntil(() -> event != null);
        List<Order> orders = event.getOrders();
        assertEquals(3, orders.size());
        assertEquals("501", orders.get(0).getOrderNumber());
        assertEquals("rejected", orders.get(2).getStatus());
        // The route is an encoded polyline; PolyUtil.decode turns it into points, and the first
        // point is expected at latitude 55.7887 within 1e-5.
        LatLng start = PolyUtil.decode(orders.get(0).getRoute()).get(0);
        assertEquals(55.7887, start.latitude, 1e-5);
        // The first order's route decodes to five points.
        assertEquals(5, PolyUtil.decode(orders.get(0).getRoute()).size());
        // getOrderData holds three entries for the first order.
        assertEquals(3, event.getOrderData().get(orders.get(0)).size());
    }
}
