package com.veltalix.myrunner.ordering;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.TariffActivity;
import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.network.RetrofitSpiceService;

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

    private View optionRow(String name) {
        RecyclerView list = controller.get().findViewById(R.id.lv_tariff_options);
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
        seat.findViewById(R.id.btn_plus).performClick();
        assertEquals(2, Option.getSelectedOptions("101").size());
        assertEquals(2, Option.getSelectedOptions("101").get(0).getSelectedCount());
        assertEquals(1, Option.getSelectedOptions("101").get(1).getSelectedCount());

        ListView models = controller.get().findViewById(R.id.lv_car_models);
        AppHost.runUntil(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
        View rio = models.getAdapter().getView(1, null, models);
        ((View) rio.findViewById(R.id.tv_car_model).getParent()).performClick();
        assertEquals("Kia Rio", ((TextView) rio.findViewById(R.id.tv_car_model)).getText().toString());
        assertEquals(1, CarModel.getCheckedCarModels("101").size());
        assertEquals("20", CarModel.getCheckedCarModels("101").get(0).getModelId());

        controller.get().findViewById(R.id.btn_confirm).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("101", shadowOf(controller.get()).getResultIntent().getStringExtra(TariffActivity.EXTRA_TARIFF_ID));
    }
}
