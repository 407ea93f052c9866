package com.veltalix.myrunner.fragments.base;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.network.RetrofitSpiceService;

/**
 * Base of the fragments that call the client API: a spice manager on RetrofitSpiceService that is
 * bound while the fragment is started. EventBus registration is left to the subclasses.
 */
public abstract class BaseSpiceFragment extends Fragment {

    /**
     * One manager per fragment, started and stopped with the fragment.
     */
    private final SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public void onStart() {
        // Started before super.onStart() so subclasses can run requests in their own onStart after
        // calling super.
        spiceManager.start(getContext());
        super.onStart();
    }

    @Override
    public void onStop() {
        // shouldStop only on a started manager; it unbinds from the service and leaves pending
        // requests to it.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
