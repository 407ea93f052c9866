/*
 * Centres a PublicTransportMap on the passed position, falling back to the city's centre or to
 * 0,0, and asks the server for vehicles within the radius. The vehicles are drawn once both the
 * answer and the map are ready, in whichever order these come. The cars field and the mapReady
 * flag carry that hand-off between the map callback and the CarFreeEvent. Each check box shows or
 * hides one car class on the map.
 */
package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.widget.CheckBox;

import com.google.android.gms.maps.model.LatLng;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.geo.CarFreeEvent;
import com.veltalix.myrunner.maps.google.PublicTransportMap;
import com.veltalix.myrunner.models.Car;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.CarsListener;
import com.veltalix.myrunner.network.requests.GetCarsRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The public transport of a city on a map: the vehicles (car classes 110 bus, 111 trolleybus,
 * 112 tram, 113 route taxi) around "EXTRA_CURRENT_POSITION" (a LatLng; the centre of the city
 * "EXTRA_TRANSPORT_CITY_ID" without it), each class shown or hidden by its check box.
 */
public class PublicTransportActivity extends BaseSpiceActivity {

    /** Search radius of the vehicles, in km. */
    private static final String RADIUS = "10";

    private PublicTransportMap map;
    /**
     * Holds the last vehicle list, so an answer that comes before the map is ready is drawn by the
     * map callback.
     */
    private List<Car> cars = new ArrayList<>();
    private boolean mapReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profile profile = Profile.getProfile();
        setTheme(profile.getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_transport);

        City city = City.getCity(getIntent().getStringExtra("EXTRA_TRANSPORT_CITY_ID"));
        LatLng position = getIntent().getParcelableExtra("EXTRA_CURRENT_POSITION");
        if (position == null) {
            // Without a position or a known city, the map starts at 0,0.
            position = city != null ? new LatLng(city.getLat(), city.getLon()) : new LatLng(0, 0);
        }
        map = PublicTransportMap.newInstance(position);
        // commitNow attaches the fragment at once, so getMapAsync below is called on a fragment
        // that is already added.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, map).commitNow();
        // Called after the map's own callback, so the vehicles are drawn on a ready map.
        map.getMapAsync(googleMap -> {
            mapReady = true;
            map.showCars(cars);
        });

        // Only listeners are set here; the boxes' initial checked state is not applied to the map.
        toggle(R.id.cb_transport_bus, "110");
        toggle(R.id.cb_transport_trolley, "111");
        toggle(R.id.cb_transport_tram, "112");
        toggle(R.id.cb_transport_route_taxi, "113");

        EventBus.getDefault().register(this);
        // The request uses the passed city's id when it is known, else the profile's, and the same
        // position the map was centred on.
        getSpiceManager().execute(new GetCarsRequest(profile.getAppId(), profile.getApiKey(), this,
                city != null ? city.getCityId() : profile.getCityId(), String.valueOf(position.latitude),
                String.valueOf(position.longitude), profile.getTenantId(), false, RADIUS, new ArrayList<>(), null,
                profile.getPaymentType()), new CarsListener());
    }

    private void toggle(int checkBoxId, String carClass) {
        ((CheckBox) findViewById(checkBoxId)).setOnCheckedChangeListener((box, shown) -> {
            if (shown) {
                map.showCarsByClass(carClass);
            } else {
                map.hideCarsByClass(carClass);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessage(CarFreeEvent event) {
        cars = event.getCarList();
        // Before the map is ready the list is only stored, and the map callback draws it.
        if (mapReady) {
            map.showCars(cars);
        }
    }
}
