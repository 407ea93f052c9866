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

import java.lang.reflect.Field;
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
        // Clears what earlier tests left on the server.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        bind(app, RetrofitSpiceService.class);
        bind(app, GeoSpiceService.class);
        return server;
    }

    private static void bind(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        // Robolectric hands this service's binder to any bindService call with a matching intent,
        // as a running device would.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service), Robolectric.setupService(service).onBind(intent));
    }

    /** Runs the main looper (its clock 50 ms a step) until the condition holds, failing after ten seconds. */
    public static void runUntil(BooleanSupplier condition) {
        // A wall-clock limit, since some work runs on other threads that the looper clock does not
        // drive.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper clock 50 ms and runs what became due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                // Lets other threads make progress between steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // When interrupted, the flag is restored and the method returns without the
                // condition holding.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Closes the database and gives the next test a new EventBus, as a new process has: the main
     * looper is emptied between tests, and the old bus would wait for ever for its dropped
     * MAIN_ORDERED message (and keep the old screens and sticky events).
     */
    public static void stop() {
        try {
            // EventBus keeps its default bus in this private static field; clearing it makes
            // getDefault build a new one.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ActiveAndroid.dispose();
    }
}
