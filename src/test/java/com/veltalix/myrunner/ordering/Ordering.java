/*
 * Shared setup for the ordering tests. It stores Kazan's city, tariffs and tariff groups by
 * running the app's own request and listener pairs, points the profile at Kazan, and builds route
 * points. Callers must start AppHost and the SpiceManager first, because loadKazan sends through
 * that manager and waits with runUntil.
 */
package com.veltalix.myrunner.ordering;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.listeners.TariffGroupsListener;
import com.veltalix.myrunner.network.listeners.TariffsListListener;
import com.veltalix.myrunner.network.listeners.TenantCityListListener;
import com.veltalix.myrunner.network.requests.GetTariffGroupsListRequest;
import com.veltalix.myrunner.network.requests.GetTariffsListRequest;
import com.veltalix.myrunner.network.requests.GetTenantCityListRequest;

/**
 * Kazan's cities, tariffs and groups stored through the app's own requests, as the main screen
 * stores them, with the profile in Kazan; and two route points there.
 */
final class Ordering {

    static final String KAZAN = "26068";

    private Ordering() {
    }

    static void loadKazan(Context context, SpiceManager api) {
        Profile p = Profile.getProfile();
        // Seconds since the epoch, shared by the city and tariff requests.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        api.execute(new GetTenantCityListRequest(p.getAppId(), p.getApiKey(), context, now, p.getTenantId()), new TenantCityListListener());
        // The tariff request goes out only once Kazan's city row exists; the tariff and group
        // requests are then sent together.
        AppHost.runUntil(() -> City.getCity(KAZAN) != null);
        api.execute(new GetTariffsListRequest(p.getAppId(), p.getApiKey(), context, now, KAZAN, p.getPhone(), p.getTenantId()),
                new TariffsListListener(context, KAZAN));
        api.execute(new GetTariffGroupsListRequest(p.getAppId(), p.getApiKey(), context), new TariffGroupsListener(context));
        // Only the tariff count is awaited here; the groups request has no wait of its own.
        AppHost.runUntil(() -> Tariff.getTariffs(City.getCity(KAZAN)).size() == 3);
        // The profile's city is set last, after the rows it refers to are stored.
        p.setCityId(KAZAN);
        p.save();
    }

    /**
     * A route point in Kazan with only city, label and coordinates set; the coordinates stay
     * strings, as Address takes them.
     */
    static Address point(String label, String lat, String lon) {
        Address address = new Address();
        address.setCity("Kazan");
        address.setLabel(label);
        address.setLat(lat);
        address.setLon(lon);
        return address;
    }
}
