package com.veltalix.myrunner;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.veltalix.myrunner.network.GeoSpiceService;
import com.veltalix.myrunner.network.RetrofitSpiceService;
import com.veltalix.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and runs: the API server stand-in, the two spice services bound as a
 * device would bind them, and the main looper run until the app has done its work.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts (once) and resets the server stand-in and binds the spice services. */
    public static ApiServer start() {
        ApiServer server = ApiServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        bind(app, RetrofitSpiceService.class);
        bind(app, GeoSpiceService.class);
        return server;
    }

    private static void bind(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service), Robolectric.setupService(service).onBind(intent));
    }

    /** Runs the main looper (its clock 50 ms a step) until the condition holds, failing after ten seconds. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Closes the database and drops sticky events, so that the next test starts afresh. */
    public static void stop() {
        EventBus.getDefault().removeAllStickyEvents();
        ActiveAndroid.dispose();
    }
}
