/*
 * Shows one tariff, found by the "tariff_id" extra, in a two-page pager holding the tariff's own
 * page and its options, with the tariff's car models listed below. Each option the options
 * fragment reports is saved at once. Car models are read from local storage. A request is sent
 * only when none are stored for this tariff, and the AccessibleCarModelsEvent that follows redraws
 * the list from storage.
 */
package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.AccessibleCarModelsEvent;
import com.veltalix.myrunner.fragments.PageItemFragment;
import com.veltalix.myrunner.fragments.TariffOptionsFragment;
import com.veltalix.myrunner.models.CarModel;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.listeners.AccessibleCarModelsListener;
import com.veltalix.myrunner.network.requests.AccessibleCarModelsRequest;
import com.veltalix.myrunner.views.adapters.CarModelsAdapter;
import com.veltalix.myrunner.views.adapters.TariffFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One tariff ("tariff_id"): its page (confirm chooses it) and its options, and below them the
 * car models of the tariff; a model switched off is excluded from the order (CarModel.checked).
 * Chosen options and excluded models are stored at once.
 */
public class TariffActivity extends BaseSpiceActivity {

    /**
     * Intent extra key whose string value is the id passed to Tariff.getTariffById.
     */
    public static final String EXTRA_TARIFF_ID = "tariff_id";

    private Tariff tariff;
    private ListView lvCarModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff);
        // The tariff is loaded before the pager and the request are built, since both use its id
        // and the first page also uses its name.
        tariff = Tariff.getTariffById(getIntent().getStringExtra(EXTRA_TARIFF_ID));
        lvCarModels = findViewById(R.id.lv_car_models);

        TariffOptionsFragment options = new TariffOptionsFragment();
        // The fragment hands over a list of options, and each one is saved as it arrives rather
        // than when the screen closes.
        options.setListener(list -> {
            for (Option option : list) {
                option.save();
            }
        });
        // Page order is fixed: the tariff page titled with its name first, then the options page.
        TariffFragmentPagerAdapter adapter = new TariffFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(PageItemFragment.newInstance(tariff.getTariffId()), tariff.getTariffName());
        adapter.addFragment(options, getString(R.string.activities_TariffActivity_options));
        ((ViewPager) findViewById(R.id.vp_tariff)).setAdapter(adapter);

        // Registered before the request may be queued, so its AccessibleCarModelsEvent is not
        // missed.
        EventBus.getDefault().register(this);
        // Models are asked for once per tariff, so the exclusions stored with them are kept.
        if (CarModel.getCarModelsFromType(tariff.getTariffId()).isEmpty()) {
            getSpiceManager().execute(new AccessibleCarModelsRequest(profile.getAppId(), profile.getApiKey(), this,
                    profile.getTenantId(), tariff.getTariffId()), new AccessibleCarModelsListener(tariff.getTariffId()));
        } else {
            showCarModels();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public Tariff getTariff() {
        return tariff;
    }

    @Subscribe
    public void onMessage(AccessibleCarModelsEvent event) {
        showCarModels();
    }

    private void showCarModels() {
        // A new adapter is built from storage each time, so the list shows whatever the last load
        // stored.
        lvCarModels.setAdapter(new CarModelsAdapter(this, CarModel.getCarModelsFromType(tariff.getTariffId())));
    }
}
