/*
 * Drives the tariff screen for tariff 101 and checks what it stores through the Option and
 * CarModel models and what it returns on confirm. setUp starts the SpiceManager, runs
 * Ordering.loadKazan with it and only then builds the activity. The controller field holds the
 * current activity, and tearDown takes it down before stopping the manager and AppHost. optionRow
 * finds an option's row by its shown name, polling until that row is laid out. The second test
 * grows the served tariff's options, reloads them through the tariffs request and rebuilds the
 * screen so it reads them.
 */
package com.veltalix.myrunner.ordering;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.TariffActivity;
import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.RetrofitSpiceService;
import com.veltalix.myrunner.network.listeners.TariffsListListener;
import com.veltalix.myrunner.network.requests.GetTariffsListRequest;
import com.veltalix.stub.ApiServer;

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
 * The tariff screen: options chosen with the switch and the stepper, car models excluded, and the
 * tariff confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class TariffScreenTest {

    private SpiceManager api;
    private ActivityController<TariffActivity> controller;

    @Before
    public void setUp() {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        api = new SpiceManager(RetrofitSpiceService.class);
        api.start(app);
        Ordering.loadKazan(app, api);
        controller = Robolectric.buildActivity(TariffActivity.class,
                new Intent(app, TariffActivity.class).putExtra(TariffActivity.EXTRA_TARIFF_ID, "101")).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        api.shouldStop();
        AppHost.stop();
    }

    /**
     * Only the rows currently laid out as children are searched, so a name below the visible part
     * of the list is not found until the list is scrolled; if two rows carry the name, the later
     * child is returned.
     */
    private View optionRow(String name) {
        RecyclerView list = controller.get().findViewById(R.id.lv_tariff_options);
        // A one-element array lets the lambda hand back its result, because a captured local must
        // stay effectively final.
        View[] found = new View[1];
        AppHost.runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((TextView) row.findViewById(R.id.tv_tariff_option_name)).getText().toString().equals(name)) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void optionsAndExcludedModelsAreStoredAndConfirmChoosesTheTariff() {
        optionRow("Pet transport").performClick();
        View seat = optionRow("Child seat");
        seat.findViewById(R.id.btn_plus).performClick();
        seat.findViewById(R.id.btn_plus).performClick();
        // After the switch tap and three stepper presses, two selections are stored, counted 2 and
        // 1 in the order Option returns them.
        seat.findViewById(R.id.btn_plus).performClick();
        assertEquals(2, Option.getSelectedOptions("101").size());
        assertEquals(2, Option.getSelectedOptions("101").get(0).getSelectedCount());
        assertEquals(1, Option.getSelectedOptions("101").get(1).getSelectedCount());

        ListView models = controller.get().findViewById(R.id.lv_car_models);
        // The adapter arrives after loading, so the test waits for it and for both car models.
        AppHost.runUntil(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
        // getView with no view to recycle builds a fresh row for position 1, the second model, and
        // that row serves for both the click and the label check.
        View rio = models.getAdapter().getView(1, null, models);
        ((View) rio.findViewById(R.id.tv_car_model).getParent()).performClick();
        assertEquals("Kia Rio", ((TextView) rio.findViewById(R.id.tv_car_model)).getText().toString());
        // Tapping the row checks that one model for this tariff, stored with model id 20.
        assertEquals(1, CarModel.getCheckedCarModels("101").size());
        assertEquals("20", CarModel.getCheckedCarModels("101").get(0).getModelId());

        controller.get().findViewById(R.id.btn_confirm).performClick();
        // Confirm finishes the screen with RESULT_OK and hands the tariff id back in the result
        // intent.
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("101", shadowOf(controller.get()).getResultIntent().getStringExtra(TariffActivity.EXTRA_TARIFF_ID));
    }

    @Test
    public void tapOnACountedOptionsRowTogglesNoOtherOption() {
        // Twenty switch options, then a counted one: its row is one of theirs, recycled.
        JsonArray options = ApiServer.get().array("tariffs").get(0).getAsJsonObject().getAsJsonArray("options");
        // i runs from 0 to 20 inclusive, so 21 options are added with ids 50 to 70, and only i
        // equal to 20 gets a max_item_count of 5.
        for (int i = 0; i <= 20; i++) {
            options.add(JsonParser.parseString("{\"option_id\":\"" + (50 + i) + "\",\"name\":\"Extra " + i
                    + "\",\"price\":\"0.00\",\"max_item_count\":" + (i < 20 ? 1 : 5) + "}"));
        }
        Application app = RuntimeEnvironment.getApplication();
        Profile p = Profile.getProfile();
        // The timestamp argument is the current time in whole seconds.
        api.execute(new GetTariffsListRequest(p.getAppId(), p.getApiKey(), app, String.valueOf(System.currentTimeMillis() / 1000),
                Ordering.KAZAN, p.getPhone(), p.getTenantId()), new TariffsListListener(app, Ordering.KAZAN));
        // The tariff has 24 options once the listener has stored the answer: the three it already
        // had plus the 21 added.
        AppHost.runUntil(() -> Option.getOptionsFromType(Tariff.getTariffById("101")).size() == 24);
        // The first screen was built from the old options, so it is taken down and a new one
        // built; reassigning controller lets tearDown destroy the new one.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(TariffActivity.class,
                new Intent(app, TariffActivity.class).putExtra(TariffActivity.EXTRA_TARIFF_ID, "101")).setup();

        RecyclerView list = controller.get().findViewById(R.id.lv_tariff_options);
        AppHost.runUntil(() -> {
            // The list is scrolled 100 pixels at a time until it can scroll no further down, which
            // brings the last row, Extra 20, into a recycled holder.
            list.scrollBy(0, 100);
            return list.getChildCount() > 0 && !list.canScrollVertically(1);
        });
        optionRow("Extra 20").performClick();
        // Tapping the counted row must leave every option unselected, including the switch option
        // whose row it was recycled from.
        assertEquals(0, Option.getSelectedOptions("101").size());
    }
}
