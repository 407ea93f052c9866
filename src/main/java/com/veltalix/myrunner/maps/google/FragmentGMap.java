/*
 * Draws the ride map: the pickup point, numbered stop pins, free cars, an assigned car, a route
 * line and the nearest car's arrival time. Most updates arrive as EventBus events posted by the
 * hosting activity and by network listeners. Camera movements start city detection and
 * reverse-geocoding requests. A free-car list starts a delayed distance request, and its reply
 * redraws the whole marker set. Every redraw clears the map first, so the fields cars, points,
 * carBusy and routeOptions keep what must be drawn again. Handlers assume onMapReady has set
 * googleMap, and the subscription is active only between onStart and onStop.
 */
package com.veltalix.myrunner.maps.google;

import android.Manifest;
import android.animation.FloatEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.MapActivity;
import com.veltalix.myrunner.app.Constants;
import com.veltalix.myrunner.events.api.geo.CarFreeEvent;
import com.veltalix.myrunner.events.api.geo.DistanceMatrixEvent;
import com.veltalix.myrunner.events.ui.OneAddressEvent;
import com.veltalix.myrunner.events.ui.OrderRepeatEvent;
import com.veltalix.myrunner.events.ui.map.CarBusyEvent;
import com.veltalix.myrunner.events.ui.map.CoordsForReverseEvent;
import com.veltalix.myrunner.events.ui.map.CurrentLocationEvent;
import com.veltalix.myrunner.events.ui.map.GetCurrentLocationEvent;
import com.veltalix.myrunner.events.ui.map.MapChangedEvent;
import com.veltalix.myrunner.events.ui.map.MoveToFirstPointEvent;
import com.veltalix.myrunner.events.ui.map.PointsMapEvent;
import com.veltalix.myrunner.events.ui.map.PolygonDetectEvent;
import com.veltalix.myrunner.events.ui.map.PolygonEvent;
import com.veltalix.myrunner.events.ui.map.RouteDrawingEvent;
import com.veltalix.myrunner.maps.FragmentAbstractGoogleMap;
import com.veltalix.myrunner.maps.utils.PoinUtils;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Car;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.RouteLinePoint;
import com.veltalix.myrunner.models.RoutePoint;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.listeners.geo_listeners.DistanceMatrixListener;
import com.veltalix.myrunner.network.listeners.geo_listeners.ReverseListener;
import com.veltalix.myrunner.network.requests.GetDistanceMatrixRequest;
import com.veltalix.myrunner.network.requests.GetReverseRequest;
import com.veltalix.myrunner.utils.DetectCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the map inside a TouchableWrapper and receives the GoogleMap through OnMapReadyCallback.
 * The hosting activity is told apart by the fragment tag "main" (MainActivity) or by the type of
 * the attached context.
 */
public class FragmentGMap extends FragmentAbstractGoogleMap implements OnMapReadyCallback {

    /**
     * The map view built by the superclass. getView hands this back in place of the wrapping
     * container.
     */
    private View mOriginalContentView;

    private GoogleMap googleMap;
    /**
     * True while the address list holds at most one entry. In that mode the pickup is shown by the
     * activity (showPointA and related calls) rather than by a map marker, and no route line is
     * drawn.
     */
    private boolean oneAddress = true;
    /**
     * Last known device position. 0 means no fix, and onMapReady replaces it with a city or
     * default position.
     */
    private double lat, lon;
    /**
     * City found under the camera centre when a single address is in use. It is null when
     * detectCity finds none, and it then blocks the reverse request in the idle listener.
     */
    private City city;
    private DetectCity detectCity;
    private Profile profile;
    /**
     * Upper bound on the free cars passed to one distance request. Example: 15 free cars in an
     * event yield a request for the first 10.
     */
    private static final int MAX_NUMBER_OF_CARS = 10;
    /**
     * Every car from the latest CarFreeEvent, free or not. Each map clear is followed by redrawing
     * these.
     */
    private List<Car> cars;
    private List<Address> addressList;
    private Context context;
    /**
     * While true, each CarBusyEvent recentres the camera on the assigned car. It is set when that
     * car first appears or when MoveToFirstPointEvent finds one, and it is cleared by a user
     * gesture.
     */
    private boolean centerCameraByCar = false;
    /**
     * Listener of the most recent distance request. It is replaced for each request and has
     * setCanceled(true) called on it when superseded or when the user drags the map.
     */
    private DistanceMatrixListener distanceMatrixListener;
    /**
     * Marker of the assigned car. It is created by the first CarBusyEvent with a non-zero latitude
     * and then moved in place.
     */
    private Marker carBusy;
    private Polyline route;
    /**
     * Stop pins by position in the address list. Index 0 is the pickup. onMapReady skips stops
     * past the fifth.
     */
    private final int[] icons = new int[]{R.drawable.pin_a, R.drawable.pin_b,
            R.drawable.pin_c, R.drawable.pin_d, R.drawable.pin_e};

    /**
     * Pending delayed jobs are kept here so each new CarFreeEvent can remove the previous one
     * before posting its own. This way only the latest event's request and progress display run.
     */
    private Runnable taskRequestDistance = null;
    private Runnable showProgressTask = null;
    private ValueAnimator valueAnimator;
    /**
     * Stop markers in address order, with list index equal to pin index. They are used to redraw
     * the stops after a clear and to fit the camera.
     */
    private final List<Marker> points = new ArrayList<>();
    /**
     * Length in milliseconds of one ripple cycle.
     */
    private static final int DURATION = 5000;
    /**
     * Posts the delayed jobs onto the main thread. The map and activity calls inside them need
     * that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Options of the current route, kept so the line can be added again after googleMap.clear().
     */
    private PolylineOptions routeOptions;

    public FragmentGMap() {
        this.cars = new ArrayList<>();
    }

    public static FragmentGMap newInstance(){
        return new FragmentGMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from every known city so camera positions can be matched to a city.
        detectCity = new DetectCity(City.getCityList());
        profile = Profile.getProfile();
        lat = 0.0;
        lon = 0.0;
        final LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
        Location location = null;
        // Either permission is enough here: the GPS provider needs the fine one, so with only the
        // coarse one the network provider is queried. If no fix is cached, lat/lon stay 0 and
        // onMapReady falls back to a city.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            location = manager.getLastKnownLocation(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        // Starts empty. PointsMapEvent fills it and requestDistance falls back to it outside
        // MainActivity.
        addressList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getMapAsync(this);
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        final TouchableWrapper touchView = new TouchableWrapper(getActivity().getApplicationContext());
        touchView.addView(mOriginalContentView);
        return touchView ;
    }

    @Override
    public View getView() {
        return mOriginalContentView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Turns the blue my-location layer off if any location permission is held.
        showLocation();
        // Type 1 is posted here and whenever the camera starts moving. Type 2 is posted when it
        // comes to rest.
        EventBus.getDefault().post(new MapChangedEvent(1));

        // A profile map setting of 1 selects the plain map. Any other value selects hybrid.
        if (profile.getMap() == 1)
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        else
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Only latitude is tested. With no cached fix, the first stored city is used, or the
        // default constants if there is none.
        if (lat == 0) {
            City firstCity = City.getFirstCity();
            if (firstCity != null) {
                lat = firstCity.getLat();
                lon = firstCity.getLon();
            } else {
                lat = Constants.DEFAULT_LAT;
                lon = Constants.DEFAULT_LON;
            }
        }

        UiSettings settings = this.googleMap.getUiSettings();
        // Rotation gestures are disabled.
        settings.setRotateGesturesEnabled(false);

        this.googleMap.setOnCameraMoveListener(() -> {
        });

        // Runs when the camera comes to rest after any movement, by gesture or by animation.
        this.googleMap.setOnCameraIdleListener(() -> {

            EventBus.getDefault().post(new MapChangedEvent(2));

            // With a single address, the camera centre decides the city. A match is saved into the
            // profile. No match deletes all stored tariffs. Either way PolygonDetectEvent is
            // posted, with null for no match.
            if (getAddressNumber() == 1) {
                city = detectCity.getCity(googleMap.getCameraPosition().target.latitude,
                        googleMap.getCameraPosition().target.longitude);
                if (city != null) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setCurrentCity(city);
                    }
                    profile.setCityId(city.getCityId());
                    profile.save();
                } else {
                    Tariff.deleteAllTariffs();
                }
                EventBus.getDefault().post(new PolygonDetectEvent(city));
            }

            // The centre is posted as a sticky event so later subscribers still receive the latest
            // coordinates. The reverse request is sent for several addresses, or for one address
            // inside a known city. Example: one address outside every city posts the coordinates
            // but sends no request.
            try {
                final CameraPosition cp = this.googleMap.getCameraPosition();
                EventBus.getDefault().postSticky(new CoordsForReverseEvent(String.valueOf(cp.target.latitude),
                        String.valueOf(cp.target.longitude)));
                if (getAddressNumber() > 1 || (getAddressNumber() == 1 && city != null)) {
                    getSpiceManager().execute(new GetReverseRequest(profile.getApiKey(), profile.getCityId(),
                            String.valueOf(cp.target.latitude), String.valueOf(cp.target.longitude),
                            "0.1", "1", profile.getTenantId(),
                            getActivity().getResources().getConfiguration().locale.getLanguage()), new ReverseListener());
                }
            } catch (NullPointerException e) {
                // A NullPointerException in this block, such as one from getActivity() returning
                // null, is only logged.
                e.printStackTrace();
            }
        });

        // Runs on every camera move start, whatever the cause.
        this.googleMap.setOnCameraMoveStartedListener(reason -> {

            // Only a finger drag cancels the pending distance work and stops following the
            // assigned car. Programmatic animations leave both running.
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                if (distanceMatrixListener != null) distanceMatrixListener.setCanceled(true);
                if (taskRequestDistance != null) {
                    Log.d("Events", "setOnCameraMoveStartedListener removeCallbacks(taskRequestDistance)");
                    handler.removeCallbacks(taskRequestDistance);
                }
                centerCameraByCar = false;
            }

            EventBus.getDefault().post(new MapChangedEvent(1));

            // For a single address with an order still "empty", the activity shows its pickup
            // overlay. The map is cleared and only the cars from the last CarFreeEvent are drawn
            // again.
            if (oneAddress) {
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getOrder().getStatus().equals("empty")) {
                    ((MainActivity) getActivity()).showPointA();

                    if (this.googleMap != null) {
                        this.googleMap.clear();
                    }
                    if (cars != null) {
                        for (Car car : cars) {
                            this.googleMap.addMarker(new MarkerOptions().position(new LatLng(car.getLat(), car.getLon()))
                                    .anchor(0.5f, 0.5f)
                                    .rotation(car.getBearing())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car)));
                        }
                    }
                }
            }
        });

        // On the main screen, the city is detected from the first address rather than the camera,
        // provided it has a latitude. Any exception, such as a bad cast or an unparsable number,
        // is logged and skipped.
        try {
            if (getTag().equals("main")) {
                if (((MainActivity) getActivity()).getAddressList().size() > 0
                        && ((MainActivity) getActivity()).getAddressList().get(0).getLat().length() > 0) {
                    City city = detectCity.getCity(Double.parseDouble(((MainActivity) getActivity()).getAddressList().get(0).getLat()),
                            Double.parseDouble(((MainActivity) getActivity()).getAddressList().get(0).getLon()));
                    if (city != null) {
                        profile.setCityId(city.getCityId());
                        profile.save();
                    }
                    EventBus.getDefault().post(new PolygonDetectEvent(city));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counts markers placed and serves as the index into icons.
        int i = 0;

        // An order that is not "empty" gets its stops redrawn from RoutePoint.getRoute. The first
        // stop is also kept in pointA. An empty order asks the activity to refresh its points.
        if (getTag().equals("main")) {
            Order order = ((MainActivity) getActivity()).getOrder();

            if (!order.getStatus().equals("empty")) {

                this.googleMap.clear();
                List<Address> addresses = RoutePoint.getRoute(((MainActivity) getActivity()).getOrder());
                points.clear();

                for (Address point : addresses) {
                    try {
                        if (i == 0) {
                            pointA = this.googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(point.getLat()), Double.parseDouble(point.getLon())))
                                    .icon(BitmapDescriptorFactory.fromResource(icons[i])));
                            points.add(pointA);
                        } else {
                            try {
                                if (i < icons.length) {
                                    points.add(this.googleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(point.getLat()), Double.parseDouble(point.getLon())))
                                            .icon(BitmapDescriptorFactory.fromResource(icons[i]))));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // This only runs after a marker was added. An unparsable stop throws
                        // before it, so the next stop takes that pin. Example: stops with
                        // coordinates ok, bad, ok get pins A and B.
                        i++;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ((MainActivity)getActivity()).updatePoints(false);
            }
        }

        // The attached context decides the first camera move. MapActivity always uses
        // setCameraAndTitle. MainActivity with an active order and addresses runs the
        // MoveToFirstPointEvent handler directly rather than through the bus. An "empty" order
        // uses setCameraAndTitle.
        if (context instanceof MapActivity) {
            setCameraAndTitle();
        } else if (context instanceof MainActivity) {
            Order order = ((MainActivity) context).getOrder();
            if (!order.getStatus().equals("empty")) {
                if (!((MainActivity) getActivity()).getAddressList().isEmpty()) {
                    onMessage(new MoveToFirstPointEvent(order));
                }
            } else {
                setCameraAndTitle();
            }
        }
    }

    /**
     * Needs either location permission to touch the map. With a permission it disables both the
     * my-location layer and its button. Without one it does nothing.
     */
    private void showLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

    @Subscribe
    public void onMessage(PolygonEvent event) {
        if (getAddressNumber() == 1) {
            city = detectCity.getCity(Double.parseDouble(event.getLat()), Double.parseDouble(event.getLon()));
            if (city != null) {
                profile.setCityId(city.getCityId());
                profile.save();
            }
            EventBus.getDefault().post(new PolygonDetectEvent(city));
        }
    }

    /**
     * Picks the camera target. An assigned car comes first. Next is a repeated order on the main
     * screen, and otherwise the current location. The sticky OrderRepeatEvent is removed here, so
     * it affects only the first call after it was posted.
     */
    private void setCameraAndTitle() {
        OrderRepeatEvent orderRepeatEvent = EventBus.getDefault().removeStickyEvent(OrderRepeatEvent.class);
        if (carBusy == null) {
            Log.d("setCamera", "carBusy == null");
            if (orderRepeatEvent != null && getTag().equals("main")) {
                setCameraAndTitleToFirstPoint();
            } else {
                setCameraAndTitleToCurrentLocation();
            }
        } else {
            Log.d("setCamera", "carBusy != null");
            moveCameraToAssignedCar();
        }
    }

    /**
     * Zooms to the first address at level 17 when that address has a latitude. A detached fragment
     * leaves the camera unchanged. The address list must not be empty.
     */
    private void setCameraAndTitleToFirstPoint() {
        Address address = null;
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
            address = mainActivity.getAddressList().get(0);
        if (address != null && address.getLat().length() > 0) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(address.getLat()),
                    Double.parseDouble(address.getLon())), 17));
        }
    }

    /**
     * Centres on the cached position and always requests a reverse lookup for it, without the city
     * check used by the idle listener. It also asks, through GetCurrentLocationEvent, for a fresh
     * position.
     */
    private void setCameraAndTitleToCurrentLocation() {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 17));

        EventBus.getDefault().postSticky(new CoordsForReverseEvent(String.valueOf(lat), String.valueOf(lon)));

        getSpiceManager().execute(new GetReverseRequest(profile.getApiKey(), profile.getCityId(),
                String.valueOf(lat), String.valueOf(lon), "0.1", "1", profile.getTenantId(),
                getActivity().getResources().getConfiguration().locale.getLanguage()), new ReverseListener());

        EventBus.getDefault().post(new GetCurrentLocationEvent());
    }

    /**
     * Counts the addresses in use. On the main screen this is the size of the activity's address
     * list. Elsewhere it is getPointNum() + 1, so point number 2 gives 3. If the activity is gone
     * it falls back to 1.
     */
    private int getAddressNumber() {
        int n = 1;
        if (getTag().equals("main")) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null)
                n = mainActivity.getAddressList().size();
        } else {
            MapActivity mapActivity = (MapActivity) getActivity();
            if (mapActivity != null) {
                n = mapActivity.getPointNum() + 1;
            }
        }
        return n;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessage(CarBusyEvent event) {
        // A car with latitude 0 is treated as having no position and is ignored.
        if (event.getCar().getLat() != 0) {
            if (carBusy == null) {
                carBusy = googleMap.addMarker(new MarkerOptions().position(new LatLng(event.getCar().getLat(), event.getCar().getLon()))
                        .anchor(0.5f,0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car)));
                centerCameraByCar = true;
            } else {
                carBusy.setPosition(new LatLng(event.getCar().getLat(), event.getCar().getLon()));
            }
            // The car icon is turned to the car's bearing, in the same way as the free car
            // markers.
            carBusy.setRotation(event.getCar().getBearing());
            if (centerCameraByCar) {
                moveCameraToAssignedCar();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CurrentLocationEvent event) {
        try {
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(event.getLat(), event.getLon()), 17));
            }
            showLocation();
            if (event.isWithReverse()) {
                EventBus.getDefault().postSticky(new CoordsForReverseEvent(String.valueOf(event.getLat()),
                        String.valueOf(event.getLon())));
                getSpiceManager().execute(new GetReverseRequest(profile.getApiKey(), profile.getCityId(),
                        String.valueOf(event.getLat()), String.valueOf(event.getLon()), "0.1", "1", profile.getTenantId(),
                        getActivity().getResources().getConfiguration().locale.getLanguage()), new ReverseListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onMessage(RouteDrawingEvent event) {
        if (googleMap != null && !oneAddress) {
            List<LatLng> list = event.getCoordinates();
            routeOptions = new PolylineOptions().width(5f);
            for (LatLng pt : list) {
                routeOptions.add(pt);
            }
            route = googleMap.addPolyline(routeOptions);
        }
    }



    @Subscribe
    public void onMessage(final CarFreeEvent event) {

        Log.d("Events", "CarFreeEvent: " + event.toString());

        // Only free cars are measured, in event order, stopping at MAX_NUMBER_OF_CARS.
        List<Car> carList = new ArrayList<>();
        for (Car car : event.getCarList()) {
            if (!car.isFree()) continue;
            carList.add(car);
            if (carList.size() == MAX_NUMBER_OF_CARS)
                break;
        }

        // All cars, busy ones included, are kept for drawing.
        cars = new ArrayList<>();
        cars.addAll(event.getCarList());

        if (distanceMatrixListener != null) distanceMatrixListener.setCanceled(true);
        distanceMatrixListener = new DistanceMatrixListener();

        if (!carList.isEmpty()) {

            if (taskRequestDistance != null) handler.removeCallbacks(taskRequestDistance);
            taskRequestDistance = requestDistance(carList);
            Log.d("Events", "CarFreeEvent - 1");
            handler.postDelayed(taskRequestDistance, 600);

            if (showProgressTask != null) handler.removeCallbacks(showProgressTask);
            // The progress state is shown only on MainActivity with a single address.
            showProgressTask = () -> {

                if (!(context instanceof MainActivity)) return;

                if (oneAddress) {

                    ((MainActivity) context).showPointAAsProgress();
                }
            };

            handler.postDelayed(showProgressTask, 200);

        } else {

            // With no free cars, an empty duration result is delivered directly after 300 ms, in
            // place of any request still queued. This clears the shown time on the same path as a
            // real reply.
            if (taskRequestDistance != null) handler.removeCallbacks(taskRequestDistance);
            taskRequestDistance = () -> onMessage(new DistanceMatrixEvent(new ArrayList<>()));
            handler.postDelayed(taskRequestDistance, 300);
        }
    }

    /**
     * Builds the delayed job that asks for travel times from the given cars to the pickup. The
     * pickup is the first address of MainActivity's list, or of the local list for any other host.
     */
    private Runnable requestDistance(List<Car> carList) {
        return () -> {
            Log.d("Events", "CarFreeEvent - 2");

            String originLat = "";
            String originLon = "";

            // A fresh listener is created when the job runs, so the field names the listener of
            // the request actually sent. A later gesture or event then cancels this one.
            distanceMatrixListener = new DistanceMatrixListener();

            if (context instanceof MainActivity) {
                originLat = ((MainActivity) context).getAddressList().get(0).getLat();
                originLon = ((MainActivity) context).getAddressList().get(0).getLon();
            } else {
                if (!addressList.isEmpty()) {
                    originLat = addressList.get(0).getLat();
                    originLon = addressList.get(0).getLon();
                }
            }

            // No pickup coordinates means no request is sent, and only a log line marks it.
            if (!originLat.isEmpty() && !originLon.isEmpty()) {
                getSpiceManager().execute(
                        new GetDistanceMatrixRequest(
                                profile.getApiKey(),
                                profile.getCityId(),
                                carList,
                                originLat,
                                originLon,
                                profile.getTenantId()
                        ),
                        distanceMatrixListener);
                return;
            }
            Log.d("requestDistance", "empty");
        };
    }

    @Subscribe
    public void onMessage(DistanceMatrixEvent event) {

        Log.d("TEST", "DistanceMatrixEvent: " + event.toString());

        List<Integer> list = event.getCarDurations();
        // Sorts in place, so index 0 holds the shortest time. Example: durations 420, 95 and 300
        // become 95, 300 and 420, and 95 s is shown as 2 minutes.
        Collections.sort(list);

        String lat = "", lon = "";
        if (getActivity() instanceof MainActivity) {
            lat = ((MainActivity) getActivity()).getAddressList().get(0).getLat();
            lon = ((MainActivity) getActivity()).getAddressList().get(0).getLon();
        } else {
            // Outside MainActivity, without a known pickup, nothing is drawn.
            if (addressList.size() > 0) {
                lat = addressList.get(0).getLat();
                lon = addressList.get(0).getLon();
            } else {
                return;
            }
        }

        Order order = null;
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            order = ((MainActivity) getActivity()).getOrder();
        }

        if (getTag() != null && getTag().equals("main") && order != null && order.getStatus()
                != null && !order.getStatus().equals("car_assigned")) {
            googleMap.clear();
            for (Car car : cars) {
                googleMap.addMarker(new MarkerOptions().position(new LatLng(car.getLat(), car.getLon()))
                        .anchor(0.5f, 0.5f)
                        .rotation(car.getBearing())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car)));
            }
            // With a time, a single address shows it through the activity. Several addresses get a
            // pin image with the minutes written on it, anchored at its bottom centre on the
            // pickup. The value is also stored in the activity as the nearest duration.
            if (!event.getCarDurations().isEmpty()) {
                if (oneAddress) {
                    ((MainActivity) getActivity()).showPointAWithTime(secondsToMinutes(list.get(0)));
                } else {
                    int min = secondsToMinutes(list.get(0));
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
                            .anchor(0.5f, 1f)
                            .icon(BitmapDescriptorFactory.fromBitmap(PoinUtils.

                                    drawTextToBitmap(getActivity(), R.drawable.pin_empty, String.valueOf(min)))));
                }
                ((MainActivity)context).setNearestDuration(String.valueOf(secondsToMinutes(list.get(0))));
            } else {
                // With no time, the plain pin A or the activity's pickup overlay is shown, and the
                // stored nearest duration is cleared to "".
                if (!oneAddress) {
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
                            .anchor(0.5f, 1f)
                            .icon(BitmapDescriptorFactory.fromResource(icons[0])));
                } else {
                    ((MainActivity) getActivity()).showPointA();
                }
                ((MainActivity) context).setNearestDuration("");

            }

            // The stops after the pickup are drawn again from the saved markers, each keeping the
            // pin of its position. Index 0 is skipped because the pickup was just drawn above.
            int i = 0;
            for (Marker point :points) {
                if (i != 0) {
                    googleMap.addMarker(new MarkerOptions().position(point.getPosition()).icon(BitmapDescriptorFactory.fromResource(icons[i])));
                }
                ++i;
            }

            // The route is redrawn only while both the options and the line exist. OneAddressEvent
            // and onStop clear them.
            if (routeOptions != null && route != null) {
                googleMap.addPolyline(routeOptions);
            }
        }
    }

    /**
     * Integer division rounded up, for non-negative input: 0 → 0, 60 → 1, 61 → 2.
     */
    private int secondsToMinutes(int sec) {
        return (sec+60-1)/60;  // div with round up
    }

    /**
     * Draws a pulsing circle under a new order's pickup. The circle is filled with the theme
     * accent colour and rendered to a 500 × 500 bitmap. It becomes a ground overlay whose width,
     * in metres, the animator keeps changing.
     */
    private void showRipples(LatLng position) {
        TypedValue outValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.accent_bg_tariff, outValue, true);

        final GradientDrawable imageDrawable = new GradientDrawable();

        imageDrawable.setShape(GradientDrawable.OVAL);
        imageDrawable.setSize(500, 500);
        imageDrawable.setColor(outValue.data);
        imageDrawable.setStroke(0, 0);

        // создание битмар из нашей подложи
        Bitmap bitmap = Bitmap.createBitmap(imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        imageDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        imageDrawable.draw(canvas);

        if (googleMap != null) {

            GroundOverlay overlay = googleMap.addGroundOverlay(new GroundOverlayOptions()
                    .position(position, 600f)
                    .image(BitmapDescriptorFactory.fromBitmap(bitmap)));

            // Each 5 s cycle takes the radius from 0 to 300 and the transparency from 0 to 1. The
            // overlay width is twice the radius, so the circle grows to 600 m across while fading
            // out, then restarts.
            PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofFloat("radius", 0, 300);
            PropertyValuesHolder transparencyHolder = PropertyValuesHolder.ofFloat("transparency", 0, 1);

            valueAnimator = new ValueAnimator();
            // The animation repeats with no end. It stops only through valueAnimator.cancel(),
            // which the PointsMapEvent handler and onDetach call.
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setValues(radiusHolder, transparencyHolder);
            valueAnimator.setDuration(DURATION);
            valueAnimator.setEvaluator(new FloatEvaluator());
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(valueAnimator -> {
                float radius = (float) valueAnimator.getAnimatedValue("radius");
                float transparency = (float) valueAnimator.getAnimatedValue("transparency");

                overlay.setDimensions(radius * 2);
                overlay.setTransparency(transparency);
            });

            valueAnimator.start();
        }

    }

    /**
     * Fits the camera to the markers. Two or more are framed by their bounds, one is centred at
     * zoom 17, and an empty list leaves the camera still.
     */
    private void animateCameraByMarkers(List<Marker> markers) {
        if (markers.size() > 1) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (Marker m : markers) {
                b.include(m.getPosition());
            }
            LatLngBounds bounds = b.build();
            // This uses a 200 px padding inside the map's own size. It relies on the map already
            // having a layout, or animateCamera throws.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
            googleMap.animateCamera(cu);
        } else if (markers.size() == 1) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 17));
        }
    }

    @Subscribe
    public void onMessage(OneAddressEvent event) {
        if (googleMap != null && routeOptions != null && route != null) {
            route.remove();
            route = null;
            routeOptions = null;
        }
        Address address = ((MainActivity) getActivity()).getAddressList().get(0);
        if (address != null) {
            moveCameraToPoint(address);
        }
        oneAddress = true;
    }

    /**
     * First stop marker placed by onMapReady.
     */
    private Marker pointA;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(final PointsMapEvent event) {
        addressList = ((MainActivity) getActivity()).getAddressList();
        // A list of 0 or 1 address counts as single-address mode.
        oneAddress = addressList.size() <= 1;
        if (oneAddress && addressList.get(0) != null) {
            moveCameraToPoint(addressList.get(0));
        }

        int i = 0;

        // The nearest time stored in the activity is used as the pickup label when the event
        // carries no time of its own.
        String time = "";
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            time = ((MainActivity) getActivity()).getNearestDuration();
        }

        if (googleMap != null) {
            googleMap.clear();

            if (context instanceof MainActivity) {
                time = ((MainActivity) context).getNearestDuration();
            }

            // Cars are drawn only for an order that is still "empty".
            try {
                if (event.getStatusOrder().equals("empty")) {
                    for (Car car : cars) {
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(car.getLat(), car.getLon()))
                                .anchor(0.5f, 0.5f)
                                .rotation(car.getBearing())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Marker marker = null;

        // Stop markers are built for an active order, or for several addresses without one.
        // Otherwise the saved stops are dropped.
        if (event.isActiveOrder() || (addressList.size() > 1 && !event.isActiveOrder())) {
            points.clear();
            for (Address address : addressList) {
                try {
                    // мы выбираем точки адреса в соответствии со статусом
                    if (i == 0) {
                        if (event.getStatusOrder().equals("new") && googleMap != null) {
                            moveCameraToPoint(address);
                        }
                    }
                    // An assigned order labels the pickup with the event's time, or the stored
                    // nearest time if the event has none. The label is drawn centred on the point.
                    if (i == 0 && event.getStatusOrder().equals("car_assigned")) {
                        if (googleMap != null) {
                            marker = googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())))
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromBitmap(PoinUtils.

                                            drawTextToBitmap(getActivity(), R.drawable.pin_empty, event.getTime().isEmpty() ? time : event.getTime())))
                            );
                            points.add(marker);
                        } else {
                            // With no map, the handler ends here, so the remaining stops, camera
                            // and car are not handled.
                            return;
                        }
                    } else if (i == 0 && !time.isEmpty() && (event.getStatusOrder().equals("new")
                            || event.getStatusOrder().equals("empty"))) {
                        ((MainActivity) getActivity()).hidePointA();

                        if (googleMap != null) {
                            points.add(googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())))
                                    .icon(BitmapDescriptorFactory.fromResource(icons[i]))));
                        } else {
                            return;
                        }
                    } else {
                        // A stop without a latitude gets no marker, yet i still advances, so later
                        // pins keep the letter of their position.
                        if (googleMap != null && !address.getLat().isEmpty()) {
                            points.add(googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())))
                                    .icon(BitmapDescriptorFactory.fromResource(icons[i]))));
                        }
                    }
                    // The old ripple is stopped before the pickup is handled, so at most one pulse
                    // runs when a new one starts.
                    if (valueAnimator != null && i == 0) {
                        valueAnimator.cancel();
                    }
                    if (i == 0 && (event.getStatusOrder().equals("new") && !address.getLat().isEmpty())) {
                        showRipples(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                    }

                    ++i;

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            points.clear();
        }

        // Several addresses without an active order fit the camera to all stops.
        if (addressList.size() > 1 && !event.isActiveOrder()) {
            animateCameraByMarkers(points);
        } else if (addressList.size() > 0 && event.isActiveOrder()) {
            List<Marker> tmpList = new ArrayList<>();
            if (carBusy != null) tmpList.add(carBusy);
            if (event.getStatusOrder().equals("car_assigned")) {
                tmpList.add(marker);
            } else {
                if (!points.isEmpty())
                    tmpList.add(points.get(0));
            }
        }

        // googleMap.clear() also removed the assigned car from the map, so a car marker is added
        // again at carBusy's last position and rotation.
        if (carBusy != null && googleMap != null) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(carBusy.getPosition().latitude,
                    carBusy.getPosition().longitude))
                    .anchor(0.5f, 0.5f)
                    .rotation(carBusy.getRotation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car)));
        }


    }

    @Subscribe
    public void onMessage(MoveToFirstPointEvent event) {
        if (carBusy == null && ((MainActivity) getActivity()).getAddressList() != null) {
            moveCameraToPoint(((MainActivity) getActivity()).getAddressList().get(0));
        } else {
            moveCameraToAssignedCar();
            centerCameraByCar = true;
        }
    }

    /**
     * Requires carBusy to be set.
     */
    private void moveCameraToAssignedCar() {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carBusy.getPosition(), 17));
    }

    /**
     * Centres at zoom 17 on an address. An empty latitude or a missing map is skipped, and a parse
     * failure is logged.
     */
    private void moveCameraToPoint(Address address) {
        if (!address.getLat().isEmpty() && googleMap != null) {
            try {
                LatLng point = new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon()));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void moveCameraToPoint(LatLng point) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17));
    }

    @Override
    public String[] getMarkerCoords() {
        final CameraPosition cp = this.googleMap.getCameraPosition();
        return new String[] {String.valueOf(cp.target.latitude), String.valueOf(cp.target.longitude)
        };
    }

    @Override
    public void showRoute() {
        if (googleMap != null && !oneAddress) {
            List<RouteLinePoint> points = RouteLinePoint.getPoints();
            List<LatLng> list = new ArrayList<>();
            for (RouteLinePoint point : points) {
                list.add(new LatLng(point.getLat(), point.getLon()));
            }

            routeOptions = new PolylineOptions().width(5f);
            routeOptions.addAll(list);
            route = googleMap.addPolyline(routeOptions);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while started. A handler posted to from other code in between
        // is not called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unsubscribes before stopping. Dropping the route references means a redraw after restart
        // does not add the old line back.
        EventBus.getDefault().unregister(this);
        super.onStop();
        routeOptions = null;
        route = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached activity is kept for the instanceof checks above. Those checks are false
        // once onDetach sets it to null.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The endless ripple is released with the screen, so it no longer holds the overlay.
        if (valueAnimator != null) valueAnimator.cancel();
        this.context = null;
    }

}
