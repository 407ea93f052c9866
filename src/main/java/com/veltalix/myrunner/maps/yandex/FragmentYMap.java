/*
 * Shows the order map on a Yandex MapKit view and keeps its markers, camera position and looked-up
 * address in step with the hosting MainActivity or MapActivity. Setup happens in three steps:
 * onCreate initialises MapKit and reads a last known position, onCreateView inflates the view, and
 * onMapReady runs 500 ms later to create the object collection, choose the first camera target and
 * draw any order already under way. After that, EventBus messages drive the drawing. Car lists
 * trigger a debounced distance-matrix request, and its answer draws the nearest-car time. Address
 * lists redraw the lettered pins and the route, and busy-car updates move the assigned car's
 * marker. Full redraws replace the mapObjects collection, and each settled camera move feeds city
 * detection and reverse geocoding back to the rest of the app.
 */
package com.veltalix.myrunner.maps.yandex;

import android.Manifest;
import android.animation.FloatEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.MainActivity;
import com.veltalix.myrunner.activities.MapActivity;
import com.veltalix.myrunner.app.AppParams;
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
import com.veltalix.myrunner.maps.VeltalixMapView;
import com.veltalix.myrunner.maps.utils.PoinUtils;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Car;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.RouteLinePoint;
import com.veltalix.myrunner.models.Tariff;
import com.veltalix.myrunner.network.GeoSpiceService;
import com.veltalix.myrunner.network.listeners.geo_listeners.DistanceMatrixListener;
import com.veltalix.myrunner.network.listeners.geo_listeners.ReverseListener;
import com.veltalix.myrunner.network.requests.GetDistanceMatrixRequest;
import com.veltalix.myrunner.network.requests.GetReverseRequest;
import com.veltalix.myrunner.utils.DetectCity;
import com.veltalix.myrunner.utils.LocaleHelper;
import com.octo.android.robospice.SpiceManager;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.mapkit.geometry.PolylineBuilder;
import com.yandex.mapkit.layers.ObjectEvent;
import com.yandex.mapkit.map.CameraListener;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.CameraUpdateSource;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.RotationType;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.user_location.UserLocationLayer;
import com.yandex.mapkit.user_location.UserLocationObjectListener;
import com.yandex.mapkit.user_location.UserLocationView;
import com.yandex.runtime.i18n.I18nManagerFactory;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentYMap extends Fragment implements CameraListener, UserLocationObjectListener, VeltalixMapView {
    /**
     * Length in milliseconds of one ripple cycle in showRipples; the animation restarts after each
     * cycle and only stops when cancelled.
     */
    private static final int DURATION = 5000;
    /**
     * Caps how many free cars go into one distance-matrix request; with 25 free cars, for example,
     * only the first 10 in list order are sent.
     */
    private static final int MAX_NUMBER_OF_CARS = 10;
    /**
     * Runs the geo network requests (distance matrix and reverse geocoding); it is started in
     * onStart and stopped in onStop, so requests are only sent while the fragment is started.
     */
    private final SpiceManager spiceManager = new SpiceManager(GeoSpiceService.class);
    /**
     * Main-looper handler for the delayed distance request and progress tasks, so their callbacks
     * run on the thread that may touch views and map objects.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @BindView(R.id.mapview) MapView mapview;
    private Map map;
    /**
     * Collection holding the markers and polylines this fragment draws; redraws clear it, remove
     * it from the map and add a fresh one instead of deleting objects one by one. It stays null
     * until onMapReady runs.
     */
    private MapObjectCollection mapObjects;
    private UserLocationLayer userLocationLayer;
    /**
     * Single placemark for the assigned car, reused across position updates; set to null when the
     * collection it lived in is replaced, so the next update creates it again in the new
     * collection.
     */
    private PlacemarkMapObject carBusyMark;
    private PolylineBuilder routeBuilder;
    private Polyline route;
    /**
     * True while the order has one address; then the pickup is shown by the activity's overlay
     * rather than a map pin, and routes are not drawn. PointsMapEvent clears it for more than one
     * address and OneAddressEvent sets it back.
     */
    private boolean oneAddress = true;
    private Location location;
    private City city;
    private DetectCity detectCity;
    private Profile profile;
    /**
     * Pending task that shows the pickup overlay as loading; kept so a newer car list can remove
     * it before it runs.
     */
    private Runnable showProgressTask = null;
    /**
     * Listener for the latest distance-matrix request; it is replaced per request and marked
     * canceled when a newer list arrives or the camera settles.
     */
    private DistanceMatrixListener distanceMatrixListener;
    /**
     * When true, busy-car updates also move the camera to the car; it is set on the first car
     * update or when MoveToFirstPointEvent centres on the car, and cleared when the user drags the
     * map.
     */
    private boolean centerCameraByCar = false;
    private Context context;
    private ValueAnimator valueAnimator;
    /**
     * Address points in list order with index 0 as the pickup; used for the lettered pins and to
     * frame the camera around all addresses.
     */
    private List<Point> points;
    /**
     * Last full car list from CarFreeEvent, free and busy cars alike, which showCars draws.
     */
    private List<Car> cars;
    private Car carBusy;
    /**
     * Delayed distance request, or delayed empty result, waiting on the handler; kept so a newer
     * car list or a camera move can remove it.
     */
    private Runnable taskRequestDistance = null;
    /**
     * Start position for the camera; 0 means unknown, and onMapReady then falls back to the first
     * city or the default coordinates.
     */
    private double lat, lon;
    /**
     * Pin icons by address position, A for the pickup through E; with five entries, a sixth
     * address has no icon and its index runs past the end of the array.
     */
    private final int[] icons = {R.drawable.pin_a, R.drawable.pin_b, R.drawable.pin_c, R.drawable.pin_d, R.drawable.pin_e};

    public static FragmentYMap newInstance(){
        return new FragmentYMap();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is set and MapKit initialised here, before onCreateView inflates the MapView,
        // since MapKit needs both done before a map view is created.
        MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY");
        MapKitFactory.initialize(getActivity());
        // City polygons used later to turn a coordinate into the service city.
        List<City> cities = City.getCityList();
        detectCity = new DetectCity(cities);
        profile = Profile.getProfile();
        // Zero stands for "no position yet"; onMapReady replaces it with a fallback.
        lat = 0;
        lon = 0;
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission no fix is read, and the camera later falls back to a
        // city or the default point.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location = null;
        } else {
            // The GPS provider needs the fine permission; with only the coarse one the network
            // provider is asked.
            location = lm.getLastKnownLocation (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        }
        // getLastKnownLocation returns null when the provider has no cached fix, so lat and lon
        // stay 0 in that case.
        if(location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        points = new ArrayList<>();
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned and attached by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_yandex_map, null);
        ButterKnife.bind(this, view);
        map = mapview.getMap();
        // The user-location layer is made from the map window right away, while the rest of the
        // setup waits for onMapReady.
        userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapview.getMapWindow());
        // The remaining setup runs 500 ms later on the view's queue; handlers that need mapObjects
        // check it for null until then.
        mapview.postDelayed(this::onMapReady, 500);
        return view;
    }

    /**
     * Finishes setup once the view exists: object collection, camera listener, city from the first
     * address, pins for an existing order, then the first camera position.
     */
    private void onMapReady(){
        // The delayed call may run after the fragment has left its activity; nothing is drawn
        // then.
        if(getActivity() == null) {
            this.onDetach();
            return;
        }
        // Rotation is off so the map stays north-up, matching the azimuth of 0 that every camera
        // move in this class uses.
        map.setRotateGesturesEnabled(false);
        mapObjects = map.getMapObjects().addCollection();
        showLocation();
        EventBus.getDefault().post(new MapChangedEvent(1));
        // Fallback order for the start point: last known location, then the first city in the
        // list, then the Constants defaults.
        if(lat == 0) {
            City firsCity = City.getFirstCity();
            if(firsCity != null) {
                lat = firsCity.getLat();
                lon = firsCity.getLon();
            } else {
                lat = Constants.DEFAULT_LAT;
                lon = Constants.DEFAULT_LON;
            }
        }
        // From here on, each settled camera move runs onCameraPositionChanged, which does city
        // detection and reverse geocoding.
        map.addCameraListener(this);
        userLocationLayer.setHeadingEnabled(true);
        // onObjectAdded receives the user-location view so its pin and arrow can be hidden.
        userLocationLayer.setObjectListener(this);
        try {
            // On the main screen the first address decides the city: its id is saved to the
            // profile and PolygonDetectEvent is posted. An empty latitude skips this. If no
            // polygon contains the point, city is null, the log call throws, the finally still
            // posts the event with null, and the outer catch prints the error.
            if (getTag().equals("main")) {
                if (((MainActivity) context).getAddressList().size() > 0) {
                    if(((MainActivity) context).getAddressList().get(0).getLat().length() > 0) {
                        City city = detectCity.getCity(Double.parseDouble(((MainActivity) context).getAddressList().get(0).getLat()),
                                Double.parseDouble(((MainActivity) context).getAddressList().get(0).getLon()));
                        if (city != null) {
                            profile.setCityId(city.getCityId());
                            profile.save();
                        }
                        try {
                            Log.d("City onMapReady()", city.getCityName());
                        } finally {
                            EventBus.getDefault().post(new PolygonDetectEvent(city));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getTag().equals("main")){
            // With an order already under way, the map is rebuilt from the activity's addresses:
            // the ripple stops, the collection is replaced, and each address gets its lettered
            // pin. Unparseable coordinates are skipped without using up an icon index, so later
            // pins keep consecutive letters.
            if (!((MainActivity) context).getOrder().getStatus().equals("empty")) {
                if(valueAnimator != null){
                    valueAnimator.cancel();
                }
                carBusyMark = null;
                mapObjects.clear();
                map.getMapObjects().remove(mapObjects);
                mapObjects = map.getMapObjects().addCollection();
                List<Address> addressList = ((MainActivity) context).getAddressList();
                points.clear();
                try {
                    int i = 0;
                    for (Address address : addressList) {
                        try {
                            IconStyle iconStyle = new IconStyle();
                            iconStyle.setAnchor(new PointF(0.5f, 1.0f));
                            mapObjects.addPlacemark(new Point(Double.parseDouble(address.getLat()),
                                    Double.parseDouble(address.getLon())))
                                    .setIcon(ImageProvider.fromResource(context, icons[i]), iconStyle);
                            points.add(new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                            i++;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ((MainActivity) getActivity()).updatePoints(false);
            }
        }
        // Camera choice: MapActivity always uses setCameraAndTitle; MainActivity centres on the
        // order, car or pickup, when one is active and has addresses, and otherwise also uses
        // setCameraAndTitle.
        if (context instanceof MapActivity){
            setCameraAndTitle();
        } else if (context instanceof MainActivity){
            Order order = ((MainActivity) context).getOrder();
            if (!order.getStatus().equals("empty")){
                if(!((MainActivity)getActivity()).getAddressList().isEmpty()) {
                    // The handler is called directly rather than posted, so the move happens in
                    // this same pass.
                    onMessage(new MoveToFirstPointEvent(order));
                }
            } else {
                setCameraAndTitle();
            }
        }
    }

    /**
     * Tracks the assigned car: one placemark is reused, moved and turned to the car's bearing on
     * each update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessage(CarBusyEvent event){
        // A zero latitude is read as "no position yet", and the update is ignored; so is an update
        // that comes before the delayed map setup has made mapObjects.
        if(event.getCar().getLat() != 0 && mapObjects != null) {
            Log.d("setCamera", "carBusyEvent centerCameraByCar " + centerCameraByCar);
            // The first update after no car was known turns on following, so the camera jumps to
            // the car once. Later updates only move the camera if the user has not dragged the map
            // since.
            if(carBusy == null){
                centerCameraByCar = true;
            }
            carBusy = event.getCar();
            Point point = new Point(carBusy.getLat(), carBusy.getLon());
            if (carBusyMark == null) {
                // Created lazily; redraws that replace mapObjects set it to null, so it is
                // recreated inside the new collection.
                carBusyMark = mapObjects.addPlacemark(point);
            }
            IconStyle iconStyleCar = new IconStyle();
            iconStyleCar.setAnchor(new PointF(0.5f, 0.5f));
            // ROTATE lets setDirection turn the icon to the bearing, and the centre anchor makes
            // it turn around the car's position.
            iconStyleCar.setRotationType(RotationType.ROTATE);
            carBusyMark.setIcon(ImageProvider.fromResource(getActivity(), R.drawable.car), iconStyleCar);
            carBusyMark.setGeometry(point);
            carBusyMark.setDirection(event.getCar().getBearing());
            if(centerCameraByCar) {
                Log.d("setCamera", "setCameraAndTitle");
                moveCameraToAssignedCar();
            }
        }
    }

    /**
     * Centres the map at zoom 17 on the given coordinates. With isWithReverse, the point is also
     * posted as sticky coordinates and sent for reverse geocoding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CurrentLocationEvent event){
        Log.d("CurrentLocationEvent","move map to the first address");
        map.move(
                new CameraPosition(new Point(event.getLat(), event.getLon()), 17.0f, 0.0f, 0.0f),
                new Animation(Animation.Type.SMOOTH, 1),
                null);
        showLocation();
        if(event.isWithReverse()) {
            // Posted sticky so a subscriber that registers later still receives the coordinates of
            // the last lookup.
            EventBus.getDefault().postSticky( new CoordsForReverseEvent(String.valueOf(event.getLat()),
                    String.valueOf(event.getLon())));
            spiceManager.execute(new GetReverseRequest(profile.getApiKey(), profile.getCityId(),
                    String.valueOf(event.getLat()), String.valueOf(event.getLon()), "0.1", "1", profile.getTenantId(), LocaleHelper.getLanguage(getActivity().getBaseContext())), new ReverseListener());
        }
    }


    @Subscribe
    public void onMessage(RouteDrawingEvent event) {
        if (map != null) {
            if (!oneAddress) {
            }
        }
    }

    /**
     * Rounds seconds up to whole minutes: 61 s gives (61 + 59) / 60 = 2, 60 s gives 1, and 0 gives
     * 0.
     */
    private int secondsToMinutes(int seconds) {
        return (seconds + 60 - 1) / 60;
    }

    /**
     * Handles a new car list. The free cars, up to MAX_NUMBER_OF_CARS, go into a distance-matrix
     * request from the first address, and the full list is kept in cars for drawing.
     */
    @Subscribe
    public void onMessage(CarFreeEvent event) {
        List<Car> carsList = new ArrayList<>();
        for (Car car : event.getCarList()) {
            if (car.isFree()) {
                carsList.add(car);
                if (carsList.size() == MAX_NUMBER_OF_CARS) {
                    break;
                }
            }
        }
        cars = new ArrayList<>();
        cars.clear();
        cars.addAll(event.getCarList());
        // The previous request's listener is marked canceled before a new one is made, so only the
        // newest request's answer counts.
        if(distanceMatrixListener != null) {
            distanceMatrixListener.setCanceled(true);
        }
        distanceMatrixListener = new DistanceMatrixListener();
        if (!carsList.isEmpty()) {
            // A list arriving within 600 ms of the last one removes the pending request, so a
            // burst of car updates sends a single request.
            if(taskRequestDistance != null){
                handler.removeCallbacks(taskRequestDistance);
            }
            taskRequestDistance = requestDistance(carsList);
            handler.postDelayed(taskRequestDistance, 600);
            if(showProgressTask != null){
                handler.removeCallbacks(showProgressTask);
            }
            // The progress overlay appears 200 ms later, only on MainActivity and only in
            // single-address mode; context is checked inside because the fragment may be detached
            // by then.
            showProgressTask = () -> {
                if (!(context instanceof MainActivity)) {
                    return;
                }
                if (oneAddress) {
                    ((MainActivity) context).showPointAAsProgress();
                }
            };
            handler.postDelayed(showProgressTask, 200);
        } else {
            // With no free cars, the request still queued for an earlier list is dropped, and the
            // empty result is handled at once and again after 300 ms.
            if(taskRequestDistance != null){
                handler.removeCallbacks(taskRequestDistance);
            }
            taskRequestDistance = () -> onMessage(new DistanceMatrixEvent(new ArrayList<>()));
            handler.postDelayed(taskRequestDistance, 300);
            onMessage(new DistanceMatrixEvent(new ArrayList<>()));
        }
    }

    /**
     * Builds the delayed distance request. The origin is read when the task runs, not when it is
     * built, so it uses the first address current at that moment; the activity's address list must
     * not be empty.
     */
    private Runnable requestDistance(List<Car> activeCarsList) {
        return () -> {
            if (!(context instanceof MainActivity)) {
                return;
            }
            String originLat = ((MainActivity) context).getAddressList().get(0).getLat();
            String originLon = ((MainActivity) context).getAddressList().get(0).getLon();
            // The answer goes to whichever listener distanceMatrixListener holds when the task
            // runs.
            spiceManager.execute(new GetDistanceMatrixRequest(profile.getApiKey(),
                            profile.getCityId(), activeCarsList, originLat, originLon, profile.getTenantId()),
                    distanceMatrixListener);
        };
    }

    /**
     * Draws the nearest-car time and redraws the rest of the map from a distance-matrix answer.
     * Nothing is drawn once a car is assigned, and any exception ends the redraw and is only
     * printed.
     */
    @Subscribe
    public void onMessage(DistanceMatrixEvent event) {
        try {
            Log.d("setCamera", "DistanceMatrixEvent");
            List<Integer> durations = event.getCarDurations();
            // Sorting puts the shortest duration first, so index 0 is the nearest car. Durations
            // of 300 and 125 s, for example, sort to 125, 300 and show ceil(125 / 60) = 3 minutes.
            // The event's own list is sorted in place.
            Collections.sort(durations);
            if (getActivity() != null && ((MainActivity) getActivity()).getAddressList() != null) {
                List<Address> addressList = ((MainActivity) getActivity()).getAddressList();
                String lat = addressList.get(0).getLat();
                String lon = ((MainActivity) getActivity()).getAddressList().get(0).getLon();
                if (getTag().equals("main") && !((MainActivity) getActivity()).getOrder().getStatus().equals("car_assigned")) {
                    // Full redraw: the old collection and all markers in it go, and everything
                    // below is added to the fresh one.
                    mapObjects.clear();
                    map.getMapObjects().remove(mapObjects);
                    mapObjects = map.getMapObjects().addCollection();
                    if (!event.getCarDurations().isEmpty()) {
                        Log.d("Events", "DistanceMatrixEvent secondsToMinutes(durations.get(0) +" + secondsToMinutes(durations.get(0)));
                        // With one address the minutes go into the activity's pickup overlay; with
                        // several, a pin with the minutes drawn into it is placed at the pickup.
                        if (oneAddress) {
                            ((MainActivity) getActivity()).showPointAWithTime(secondsToMinutes(durations.get(0)));
                        } else {
                            PlacemarkMapObject pmo = mapObjects.addPlacemark(new Point(Double.parseDouble(lat), Double.parseDouble(lon)));
                            IconStyle iconStyle = new IconStyle();
                            iconStyle.setAnchor(new PointF(0.5f, 1.0f));
                            pmo.setIcon(ImageProvider.fromBitmap(PoinUtils.drawTextToBitmap(getActivity(), R.drawable.pin_empty,
                                    String.valueOf(secondsToMinutes(durations.get(0))))), iconStyle);
                        }
                        ((MainActivity)context).setNearestDuration(String.valueOf(secondsToMinutes(durations.get(0))));
                    } else {
                        // Without a car time, multi-address mode hides the overlay and gives the
                        // pickup the plain A pin, while single-address mode shows the overlay with
                        // no time. The empty string marks "no nearest time" for PointsMapEvent.
                        if (!oneAddress) {
                            ((MainActivity) getActivity()).hidePointA();
                            PlacemarkMapObject pmo = mapObjects.addPlacemark(new Point(Double.parseDouble(lat), Double.parseDouble(lon)));
                            IconStyle iconStyle = new IconStyle();
                            iconStyle.setAnchor(new PointF(0.5f, 1.0f));
                            pmo.setIcon(ImageProvider.fromResource(getActivity(), icons[0]), iconStyle);
                        } else {
                            ((MainActivity) getActivity()).showPointA();
                        }
                        ((MainActivity) context).setNearestDuration("");
                        Log.d("nearestDuration", "DistanceMatrixEvent - not empty");
                    }

                    Log.d("Events", String.valueOf(cars.size()));
                    Order order = null;
                    if (getActivity() != null) {
                        order = ((MainActivity) getActivity()).getOrder();
                    }
                    if (getTag() != null && getTag().equals("main") && order != null && order.getStatus() != null && !order.getStatus().equals("car_assigned")) {
                        showCars();
                    }
                    // Index 0 is skipped because the pickup was just drawn above, as a time pin or
                    // through the overlay; each later point keeps its letter by position.
                    int i = 0;
                    for (Point point : points) {
                        if (i != 0) {
                            IconStyle iconStyle = new IconStyle();
                            iconStyle.setAnchor(new PointF(0.5f, 1.0f));
                            iconStyle.setRotationType(RotationType.ROTATE);
                            mapObjects.addPlacemark(point).setIcon(ImageProvider.fromResource(getActivity(), icons[i]), iconStyle);
                        }
                        i++;
                    }
                    // The stored route is redrawn into the new collection in multi-address mode,
                    // except for a SHOP order while the new tracking screen is on.
                    if (route != null && !oneAddress &&
                            (((MainActivity) context).getOrder().getOrderType() == null ||
                                    (!((MainActivity) context).getOrder().getOrderType().equals("SHOP") ||
                                            !AppParams.SHOW_NEW_TRACKING_SCREEN))) {
                        mapObjects.addPolyline(route).setStrokeColor(Color.BLACK);
                        Log.d("Events", "DistanceMatrixEvent - draw polyline");
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back to one address: the camera goes to the pickup, and the route is forgotten so later
     * redraws leave it out.
     */
    @Subscribe
    public void onMessage(OneAddressEvent event){
        moveCameraToPoint(((MainActivity)getActivity()).getAddressList().get(0));
        route = null;
        oneAddress = true;
    }

    @Subscribe
    public void onMessage(MoveToFirstPointEvent event){
        Log.d("TEST","MoveToFirstPointEvent: " + event.toString());
        if (carBusy != null || ((MainActivity)getActivity()).getAddressList() == null ){
            moveCameraToAssignedCar();
            centerCameraByCar = true;
        } else {
            moveCameraToPoint(((MainActivity)getActivity()).getAddressList().get(0));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessage(PointsMapEvent event){
        Log.d("TEST","pointsMapEvent " + event.getAddressList().size());
        List<Address> addressList = ((MainActivity)getActivity()).getAddressList();
        // Only this branch changes the mode here; a single address leaves oneAddress as it was.
        if(addressList.size() > 1){
            oneAddress = false;
        }
        Point carPoint = null;
        if (oneAddress){
            if (addressList.get(0) != null) {
                moveCameraToPoint(addressList.get(0));
            }
        }

        int i = 0;
        // The previous drawing is discarded: the ripple stops, the route and car marker are
        // forgotten, and the collection is replaced.
        if(map != null && mapObjects != null) {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            route = null;
            carBusyMark = null;
            mapObjects.clear();
            map.getMapObjects().remove(mapObjects);
            mapObjects = map.getMapObjects().addCollection();
        }

        // Nearby cars are drawn only while no order exists.
        if(event.getStatusOrder().equals("empty")){
            showCars();
        }
        String nearestDuration = "";
        if(context instanceof MainActivity) {
            nearestDuration = ((MainActivity) context).getNearestDuration();
        }
        if(nearestDuration.isEmpty()){
            Log.d("nearestDuration", "empty");
        } else Log.d("nearestDuration", "not empty");

        // Pins are drawn for an active order or for a plan with several addresses; a lone address
        // without an order is shown only by the activity's overlay.
        if (event.isActiveOrder() || (addressList.size() > 1 && !event.isActiveOrder())) {
            points.clear();
            for (Address address : addressList) {
                try {
                    // For the first address of a new order the camera moves to it, and further
                    // down a ripple marks it.
                    if (i == 0 && event.getStatusOrder().equals("new")) {
                        if(map != null) {
                            moveCameraToPoint(address);
                        }
                    }
                    // With a car assigned, the pickup pin carries event.getTime() drawn into it,
                    // and carPoint keeps the pickup position.
                    if (i == 0 && event.getStatusOrder().equals("car_assigned")) {
                        if(mapObjects != null) {
                            Log.d("PointsMapEvent", "car_assigned");
                            mapObjects.addPlacemark(new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                            carPoint = new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon()));
                            PlacemarkMapObject placemark = mapObjects.addPlacemark(new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                            IconStyle iconStyle = new IconStyle();
                            iconStyle.setAnchor(new PointF(0.5f, 1.0f));
                            placemark.setIcon(ImageProvider.fromBitmap(PoinUtils.drawTextToBitmap(getActivity(), R.drawable.pin_empty, event.getTime())), iconStyle);
                            points.add(new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                        }
                    } else if(i == 0 && !nearestDuration.isEmpty() && (event.getStatusOrder().equals("new") || event.getStatusOrder().equals("empty"))) {
                        // For the pickup of a new or not yet placed order with a known nearest
                        // time, the overlay is hidden and the map shows the A pin instead.
                        if(getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hidePointA();
                        }
                        Point point = new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon()));
                        points.add(point);
                        PlacemarkMapObject placemark = mapObjects.addPlacemark(point);
                        IconStyle iconStyle = new IconStyle();
                        iconStyle.setAnchor(new PointF(0.5f, 1.0f));
                        placemark.setIcon(ImageProvider.fromResource(context, icons[i]), iconStyle);

                    } else {
                        // The other addresses, and the pickup without a nearest time, get the pin
                        // whose letter matches their position in the list.
                        if (map != null && mapObjects != null) {
                            try {
                                PlacemarkMapObject placemark = mapObjects.addPlacemark(new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                                IconStyle iconStyle = new IconStyle();
                                iconStyle.setAnchor(new PointF(0.5f, 1.0f));
                                placemark.setIcon(ImageProvider.fromResource(context, icons[i]), iconStyle);
                                points.add(new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (i == 0 && event.getStatusOrder().equals("new")) {
                        showRipples(new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                    }
                    ++i;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Planning with several addresses frames all pins; with an active order, the car marker is
        // placed if a car is known.
        if (addressList.size() > 1 && !event.isActiveOrder()) {
            animateCameraByMarkers(points);
        } else if (addressList.size() > 0 && event.isActiveOrder()){
            List<Point> points = new ArrayList<>();
            if(carBusy != null){
                double latitude = carBusy.getLat();
                double longitude = carBusy.getLon();
                Point point = new Point(latitude, longitude);
                if (carBusyMark == null) {
                    carBusyMark = mapObjects.addPlacemark(point);
                }
                carBusyMark.setGeometry(point);
                IconStyle iconStyleCar = new IconStyle();
                iconStyleCar.setAnchor(new PointF(0.5f, 0.5f));
                iconStyleCar.setRotationType(RotationType.ROTATE);
                carBusyMark.setIcon(ImageProvider.fromResource(context, R.drawable.car), iconStyleCar);
                carBusyMark.setDirection(carBusy.getBearing());
            }
            if (event.getStatusOrder().equals("car_assigned")){
                points.add(carPoint);
            } else {
                if (!this.points.isEmpty()) {
                    points.add(this.points.get(0));
                }
            }
        }
        // Places the car marker whenever a car is known, also when the branch above did not run;
        // the same placemark is reused.
        if(carBusy != null) {
            double latitude = carBusy.getLat();
            double longitude = carBusy.getLon();
            Point point = new Point(latitude, longitude);
            if (carBusyMark == null) {
                carBusyMark = mapObjects.addPlacemark(point);
            }
            carBusyMark.setGeometry(point);
            IconStyle iconStyleCar = new IconStyle();
            iconStyleCar.setAnchor(new PointF(0.5f, 0.5f));
            iconStyleCar.setRotationType(RotationType.ROTATE);
            carBusyMark.setIcon(ImageProvider.fromResource(getContext(), R.drawable.car), iconStyleCar);
            carBusyMark.setDirection(carBusy.getBearing());
        }
        // The route line is drawn only on MainActivity, and not when the new tracking screen is on
        // for orders with no type, SHOP orders or an empty status.
        if (!(getActivity() instanceof MainActivity) || (AppParams.SHOW_NEW_TRACKING_SCREEN &&
                (((MainActivity) getActivity()).getOrder().getOrderType() == null ||
                        (((MainActivity) getActivity()).getOrder().getOrderType().equals("SHOP") ||
                                (((MainActivity) getActivity()).getOrder().getStatus().equals("empty")))))) {
            return;
        }
        showRouteLine();
    }

    /**
     * Zooms to 17 on the assigned car with a one-second smooth animation; carBusy must be set.
     */
    private void moveCameraToAssignedCar(){
        Log.d("setCamera", "moveCameraToAssignedCar");
        map.move(
                new CameraPosition(new Point(carBusy.getLat(), carBusy.getLon()), 17.0f, 0.0f, 0.0f),
                new Animation(Animation.Type.SMOOTH, 1),
                null);
    }

    /**
     * Empty coordinates leave the camera where it is.
     */
    private void moveCameraToPoint(Address address){
        if(!TextUtils.isEmpty(address.getLat()) && !TextUtils.isEmpty(address.getLon())){
            map.move(
                    new CameraPosition(new Point(Double.parseDouble(address.getLat()),
                            Double.parseDouble(address.getLon())), 17.0f, 0.0f, 0.0f),
                    new Animation(Animation.Type.SMOOTH, 1),
                    null);
        }
    }
    /**
     * Builds the route from the stored RouteLinePoint list into a black polyline and keeps it in
     * route, so distance-matrix redraws can add it again.
     */
    private void showRouteLine(){
        if(mapObjects != null) {
            try {
                routeBuilder = new PolylineBuilder();
                List<RouteLinePoint> routeLinePointList = RouteLinePoint.getPoints();
                for (RouteLinePoint point : routeLinePointList) {
                    routeBuilder.append(new Point(point.getLat(), point.getLon()));
                }

                route = routeBuilder.build();

                mapObjects.addPolyline(route).setStrokeColor(Color.BLACK);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the method above for a list of Google LatLng points, which are first converted to
     * MapKit points.
     */
    private void showRouteLine(List<LatLng> points){
        if(mapObjects != null) {
            routeBuilder = new PolylineBuilder();

            List<Point> yaPoints = makeYandexCoords(points);
            for (Point point : yaPoints) {
                routeBuilder.append(point);
            }
            route = routeBuilder.build();
            mapObjects.addPolyline(route).setStrokeColor(Color.BLACK);
        }
    }

    /**
     * Adds one car icon per entry in cars, turned to its bearing; mapObjects must already exist.
     */
    private void showCars(){
        if (cars != null) {
            for (Car car : cars) {
                PlacemarkMapObject carMarker = mapObjects.addPlacemark(new Point(car.getLat(), car.getLon()));
                IconStyle iconStyle = new IconStyle();
                iconStyle.setAnchor(new PointF(0.5f, 0.5f));
                iconStyle.setRotationType(RotationType.ROTATE);
                carMarker.setIcon(ImageProvider.fromResource(getActivity(), R.drawable.car), iconStyle);
                carMarker.setDirection(car.getBearing());
            }
        } else {
            Log.d("showCars", "cars is null");
        }
    }

    /**
     * Frames all points. MapKit fits their bounding box, then the zoom is lowered by 2, and since
     * each level halves the scale the box fills about a quarter of the width and height, leaving
     * margin around the pins. At least one point is needed.
     */
    private void animateCameraByMarkers(List<Point> points) {
        Log.d("animateCameraByMarkers", "points " + points.size());
        CameraPosition cp = map.cameraPosition(getBoundingBox(points));
        CameraPosition cameraPosition =  new CameraPosition(cp.getTarget(),
                cp.getZoom()-2.0f, cp.getAzimuth(), cp.getTilt());
        map.move(cameraPosition);
    }

    // Draws a pulsing circle around the pickup point
    private void showRipples(Point point) {
        // The ripple colour comes from the theme attribute accent_bg_tariff.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.accent_bg_tariff, typedValue, true);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // A 500 by 500 pixel circle is drawn once into a bitmap; the animation only changes its
        // alpha and the placemark's scale.
        gradientDrawable.setSize(500, 500);
        gradientDrawable.setColor(typedValue.data);
        gradientDrawable.setStroke(0, 0);
        Bitmap bitmap = Bitmap.createBitmap(
                gradientDrawable.getIntrinsicWidth(),
                gradientDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradientDrawable.draw(canvas);
        // The image view is never added to a layout; the ViewProvider renders it into the
        // placemark icon.
        final ImageView imageView = new AppCompatImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        imageView.setImageBitmap(bitmap);
        ViewProvider viewProvider = new ViewProvider(imageView, false);
        IconStyle iconStyle = new IconStyle();
        // The placemark starts almost invisible at scale 0.001.
        iconStyle.setScale(0.001f);
        if (this.mapObjects != null) {
            final PlacemarkMapObject arcMark = mapObjects.addPlacemark(new Point(point.getLatitude(), point.getLongitude()), viewProvider, iconStyle);
            // One cycle grows the scale from almost 0 to 5 (radius times 2) while alpha falls from
            // 200 to 20 out of 255, then starts again.
            PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofFloat("radius", 0.001f, 2.5f);
            PropertyValuesHolder transparencyHolder = PropertyValuesHolder.ofInt("transparency", 200, 20);
            // Only one ripple animates at a time; a new pickup cancels the older animation.
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            try {
                valueAnimator = new ValueAnimator();
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setRepeatMode(ValueAnimator.RESTART);
                valueAnimator.setValues(radiusHolder, transparencyHolder);
                valueAnimator.setDuration(DURATION);
                valueAnimator.setEvaluator(new FloatEvaluator());
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(animator -> {
                    float radiusMark = (float) animator.getAnimatedValue("radius");
                    int opacity = (int) animator.getAnimatedValue("transparency");
                    imageView.getDrawable().setAlpha(opacity);
                    // snapshot re-renders the view after the alpha change, and setView then
                    // applies it with the new scale.
                    viewProvider.snapshot();
                    IconStyle iconStyle1 = new IconStyle();
                    iconStyle1.setScale(radiusMark*2);
                    try {
                        arcMark.setView(viewProvider, iconStyle1);
                    }
                    catch (Exception err){
                        // the placemark may already be removed from the map
                    }
                });
                valueAnimator.start();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Counts the addresses in play: the list size on the main screen, or 1 plus MapActivity's
     * point count elsewhere; it is 1 when the activity is gone. City detection and reverse
     * geocoding depend on this count.
     */
    private int getAddressNumber() {
        int x = 1;
        if(getTag() != null && getTag().equals("main")){
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                x = mainActivity.getAddressList().size();
            }
        } else {
            MapActivity mapActivity = (MapActivity) getActivity();
            if(mapActivity != null) {
                x += mapActivity.getPointNum();
            }
        }
        return x;
    }

    @Subscribe
    public void onMessage(PolygonEvent event) {
        if (getAddressNumber() == 1) {
            city = detectCity.getCity(Double.parseDouble(event.getLat()), Double.parseDouble(event.getLon()));
            if (city != null) {
                profile.setCityId(city.getCityId());
                profile.save();
            }
            try {
                Log.d("City polygonEvent", city.getCityName());
            } finally {
                EventBus.getDefault().post(new PolygonDetectEvent(city));
            }
        }
    }

    private void setCameraAndTitle() {
        // The sticky event is removed as it is read, so a repeated order sets the camera only
        // once.
        OrderRepeatEvent orderRepeatEvent = EventBus.getDefault().removeStickyEvent(OrderRepeatEvent.class);
        // A known car takes the camera; otherwise a repeated order on the main screen goes to its
        // first address, and anything else goes to the current location, which is then looked up.
        if (carBusy == null) {
            if (orderRepeatEvent != null && getTag().equals("main")) {
                setCameraAndTitleToFirstPoint();
            } else {
                setCameraAndTitleToCurrentLocation();
            }
        } else {
            moveCameraToAssignedCar();
        }
    }

    private void setCameraAndTitleToFirstPoint() {
        Address address = null;
        // The address list must not be empty, since its first entry is read.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            address = mainActivity.getAddressList().get(0);
        }
        if(address != null) {
            Point point = new Point(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon()));
            map.move(
                    new CameraPosition(point, 17.0f, 0.0f, 0.0f),
                    new Animation(Animation.Type.LINEAR, 1),
                    null);
        }
    }

    private void setCameraAndTitleToCurrentLocation() {
        Log.d("CurrentLocationEvent", "setCameraAndTitleToCurrentLocation");
        // Moves at once without animation to lat and lon from onCreate, or to the fallback chosen
        // in onMapReady.
        map.move(new CameraPosition(new Point(lat, lon), 17.0f, 0.0f, 0.0f));
        EventBus.getDefault().postSticky(new CoordsForReverseEvent(String.valueOf(lat), String.valueOf(lon)));
        spiceManager.execute(new GetReverseRequest(profile.getApiKey(), profile.getCityId(),
                String.valueOf(lat), String.valueOf(lon), "0.1", "1", profile.getTenantId(), LocaleHelper.getLanguage(getActivity().getBaseContext())), new ReverseListener());
        // Asks for a fresh position through the bus; this fragment itself subscribes only to
        // CurrentLocationEvent.
        EventBus.getDefault().post(new GetCurrentLocationEvent());
    }

    /**
     * Returns the map view rather than the inflated root, so callers of getView get the MapView
     * itself.
     */
    @Nullable
    @Override
    public View getView() {
        return mapview;
    }

    @Override
    public void onStart() {
        // The network service and the bus start before MapKit; MapKit is started before the
        // MapView, and onStop stops them in the reverse order.
        spiceManager.start(getContext());
        EventBus.getDefault().register(this);
        super.onStart();
        MapKitFactory.getInstance().onStart();
        mapview.onStart();
        // Map labels follow the device language.
        I18nManagerFactory.setLocale(Locale.getDefault().getLanguage());
    }

    @Override
    public void onStop() {
        // shouldStop is called only when the manager is running.
        if (spiceManager != null && spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        mapview.onStop();
        MapKitFactory.getInstance().onStop();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The endless ripple is released with the view, so it no longer holds the placemark's view.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The camera listener is removed with the view, so settled moves no longer reach a
        // fragment without a map.
        if (map != null && mapObjects != null) {
            mapObjects.clear();
            map.removeCameraListener(this);
        }
        super.onDestroyView();
    }

    /**
     * The chosen point is the map centre, returned as latitude and longitude strings of the camera
     * target.
     */
    @Override
    public String[] getMarkerCoords() {
        CameraPosition cameraPosition = map.getCameraPosition();
        return new String[]{String.valueOf(cameraPosition.getTarget().getLatitude()), String.valueOf(cameraPosition.getTarget().getLongitude())};
    }

    /**
     * Returns the smallest box holding all points. For example, (55.7, 37.6) and (55.8, 37.5) give
     * south-west (55.7, 37.5) and north-east (55.8, 37.6). The list must not be empty.
     */
    private BoundingBox getBoundingBox(List<Point> points) {
        double minLat = points.get(0).getLatitude();
        double maxLat = points.get(0).getLatitude();
        double minLong = points.get(0).getLongitude();
        double maxLong = points.get(0).getLongitude();
        for (Point point : points) {
            minLat = Math.min(minLat, point.getLatitude());
            maxLat = Math.max(maxLat, point.getLatitude());
            minLong = Math.min(minLong, point.getLongitude());
            maxLong = Math.max(maxLong, point.getLongitude());
        }
        return new BoundingBox(new Point(minLat, minLong), new Point(maxLat, maxLong));
    }

    private List<Point> makeYandexCoords(List<LatLng> points) {
        List<Point> yaPoints = new ArrayList<>();
        for (LatLng point : points) {
            yaPoints.add(new Point(point.latitude, point.longitude));
        }
        return yaPoints;
    }

    /**
     * Works only once a camera move has finished; the intermediate frames of a move return at
     * once.
     */
    @Override
    public void onCameraPositionChanged(@NonNull Map map, @NonNull CameraPosition cameraPosition, @NonNull CameraUpdateSource cameraUpdateSource, boolean finished) {
        if (!finished) {
            return;
        }
        Log.d("Trigger", "onCameraPositionChanged - Yandex");
        // A drag by the user stops following the assigned car; moves made by code keep following
        // on.
        if (cameraUpdateSource == CameraUpdateSource.GESTURES) {
            Log.d("setCamera", "centerCameraByCar false");
            centerCameraByCar = false;
        }
        // A running or pending distance request is dropped once the map settles.
        if (distanceMatrixListener != null) {
            distanceMatrixListener.setCanceled(true);
        }
        if(taskRequestDistance != null) {
            handler.removeCallbacks(taskRequestDistance);
        }
        // Before an order exists, with one address, the overlay pin is shown and the map is
        // redrawn with only the cars.
        if (oneAddress) {
            if (getActivity() instanceof MainActivity) {
                Log.d("Order-status:", ((MainActivity) getActivity()).getOrder().getStatus());
                if (((MainActivity) getActivity()).getOrder().getStatus().equals("empty")) {
                    ((MainActivity) getActivity()).showPointA();
                    if(mapObjects != null) {
                        mapObjects.clear();
                        map.getMapObjects().remove(mapObjects);
                        mapObjects = map.getMapObjects().addCollection();
                    }
                    showCars();
                }
            }
        }
        if (finished) {
            // Both MapChangedEvent codes are posted after each settled move.
            EventBus.getDefault().post(new MapChangedEvent(1));
            EventBus.getDefault().post(new MapChangedEvent(2));
            // With one address the centre is the pickup, so the city is detected from it. When no
            // city is found all stored tariffs are deleted, and PolygonDetectEvent carries the
            // result, null included.
            if (getAddressNumber()==1) {
                city = detectCity.getCity(map.getCameraPosition().getTarget().getLatitude(), map.getCameraPosition().getTarget().getLongitude());
                if (city != null) {
                    if(getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setCurrentCity(city);
                    }
                    profile.setCityId(city.getCityId());
                    profile.save();
                } else {
                    Tariff.deleteAllTariffs();
                }
                EventBus.getDefault().post(new PolygonDetectEvent(city));
            }
            // The map centre is posted sticky for later subscribers.
            EventBus.getDefault().postSticky(new CoordsForReverseEvent(String.valueOf(cameraPosition.getTarget().getLatitude()),
                    String.valueOf(cameraPosition.getTarget().getLongitude())));
            // Reverse geocoding runs for several addresses, or for one address inside a known
            // city; with several addresses, city may still hold an earlier detection.
            if (getAddressNumber() > 1 || ((getAddressNumber() == 1) && (city != null))) {
                spiceManager.execute(new GetReverseRequest(profile.getApiKey(), profile.getCityId(),
                        String.valueOf(cameraPosition.getTarget().getLatitude()), String.valueOf(cameraPosition.getTarget().getLongitude()), "0.1", "1", profile.getTenantId(), LocaleHelper.getLanguage(getActivity().getBaseContext())), new ReverseListener());
            }
        } else {
            ((MainActivity) context).updatePoints(false);
        }
    }

    /**
     * Draws the stored route in multi-address mode once the map and collection exist; a null point
     * list draws nothing.
     */
    @Override
    public void showRoute() {
        if (map != null && !oneAddress && mapObjects != null) {
            routeBuilder = new PolylineBuilder();
            List<RouteLinePoint> routeLinePointList = RouteLinePoint.getPoints();
            if (routeLinePointList != null) {
                for (RouteLinePoint point : routeLinePointList) {
                    routeBuilder.append(new Point(point.getLat(), point.getLon()));
                }
                route = routeBuilder.build();
                mapObjects.addPolyline(route).setStrokeColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the casts to MainActivity and MapActivity; it is cleared on detach, so delayed
        // tasks fail the instanceof check and return.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onObjectAdded(@NonNull UserLocationView userLocationView) {
        // A hidden style is applied to the pin and the arrow, and the accuracy circle is made
        // transparent, so the user-location layer shows nothing while heading stays enabled.
        IconStyle iconStyle = new IconStyle();
        iconStyle.setVisible(false);
        userLocationView.getPin().setIconStyle(iconStyle);
        userLocationView.getArrow().setIconStyle(iconStyle);
        if (getActivity() != null) {
            userLocationView.getAccuracyCircle().setFillColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
    }

    @Override
    public void onObjectRemoved(@NonNull UserLocationView userLocationView) {
    }

    private void showLocation() {
    }

    @Override
    public void onObjectUpdated(@NonNull UserLocationView userLocationView, @NonNull ObjectEvent objectEvent) {

    }
}
