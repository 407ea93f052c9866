package com.veltalix.myrunner.activities.base;

import androidx.appcompat.app.AppCompatActivity;

import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.network.RetrofitSpiceService;

/**
 * Base of the activities that call the client API: a spice manager on RetrofitSpiceService that is
 * bound while the activity is started. Requests executed earlier (from onCreate) wait in its queue
 * until then. EventBus registration is left to the subclasses.
 */
public abstract class BaseSpiceActivity extends AppCompatActivity {

    /**
     * One manager per activity, created with the instance and reused across every start and stop.
     */
    private final SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    protected void onStart() {
        // Started before super.onStart, so requests queued in onCreate begin running from here.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // shouldStop is called only on a manager that has been started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
