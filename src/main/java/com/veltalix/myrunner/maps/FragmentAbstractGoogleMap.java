package com.veltalix.myrunner.maps;

import com.google.android.gms.maps.SupportMapFragment;
import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.network.GeoSpiceService;

/**
 * Base of the Google map fragments: a SupportMapFragment that draws the app's markers and route
 * and runs the geo requests on its own spice manager.
 */
public abstract class FragmentAbstractGoogleMap extends SupportMapFragment implements VeltalixMapView {

    /**
     * Uses GeoSpiceService, not the client API service.
     */
    private final SpiceManager spiceManager = new SpiceManager(GeoSpiceService.class);

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Unlike BaseSpiceFragment, the manager starts after super.onStart(); a subclass must call
     * super before running requests in its onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getContext());
    }

    @Override
    public void onStop() {
        // shouldStop is called only on a manager that was started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
