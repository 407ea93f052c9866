/*
 * Map fragment that centres on a position passed in its arguments, draws vehicles as coloured,
 * numbered circle markers, and lets callers show or hide them by class code. newInstance stores
 * the LatLng, onCreate reads it, marks the four drawn class codes visible and requests the map,
 * and onMapReady keeps the map and moves the camera to zoom 14. showCars rebuilds all markers,
 * applying the classVisibility map that showCarsByClass and hideCarsByClass keep up to date, so a
 * choice outlives later refreshes. Between onStart and onStop it listens on the default EventBus
 * and animates to each CurrentLocationEvent at zoom 15.
 */
package com.veltalix.myrunner.maps.google;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.ui.map.CurrentLocationEvent;
import com.veltalix.myrunner.models.Car;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicTransportMap extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Bundle key under which newInstance stores the start position and onCreate reads it back.
     */
    public static final String ARGUMENT_LAT_LON = "ARGUMENT_LAT_LON";

    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mGoogleMap;
    private LatLng mLatLng;

    /**
     * Markers from the latest showCars call, each tagged with its Car; the show and hide methods
     * walk this list.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    /**
     * Visibility per class code, read when showCars creates a marker; a class with no entry gets a
     * hidden marker.
     */
    private Map<String, Boolean> classVisibility = new HashMap<>();

    public static PublicTransportMap newInstance(LatLng latLng) {
        PublicTransportMap fragment = new PublicTransportMap();
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_LAT_LON, latLng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance, which is what sets these arguments.
        mLatLng = getArguments().getParcelable(ARGUMENT_LAT_LON);

        // Every class that showCars can draw starts visible.
        classVisibility.put("110", true);
        classVisibility.put("112", true);
        classVisibility.put("111", true);
        classVisibility.put("113", true);

        // The map arrives later through onMapReady; until then mGoogleMap stays null.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14));
    }

    public void showCars(List<Car> carList) {

        // The list is cleared along with the map so show and hide never touch markers that are
        // gone.
        mGoogleMap.clear();
        mMarkers.clear();

        // Pixel size shared by every icon drawn in this pass.
        final float markerSize = getContext().getResources().getDimension(R.dimen.public_transport_marker_size);

        for (Car car : carList) {
            final LatLng latLng = new LatLng(car.getLat(), car.getLon());
            final BitmapDescriptor bitmapDescriptor;

            // Each known class code picks a colour resource: "113" follow_bus_color, "110"
            // bus_color, "111" trolley_color, "112" tram_color.
            switch (car.getCarClass()) {
                case "113":
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(generateCircleBitmap(ContextCompat.getColor(getContext(), R.color.follow_bus_color), markerSize, car.getNumber()));
                    break;

                case "110":
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(generateCircleBitmap(ContextCompat.getColor(getContext(), R.color.bus_color), markerSize, car.getNumber()));
                    break;

                case "111":
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(generateCircleBitmap(ContextCompat.getColor(getContext(), R.color.trolley_color), markerSize, car.getNumber()));
                    break;

                case "112":
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(generateCircleBitmap(ContextCompat.getColor(getContext(), R.color.tram_color), markerSize, car.getNumber()));
                    break;

                default:
                    // Cars of any other class get no marker and are left out of mMarkers.
                    continue;
            }

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmapDescriptor);

            Marker marker = mGoogleMap.addMarker(markerOptions);
            // The tag lets show and hide read the car's class back from the marker.
            marker.setTag(car);

            // Applies the current choice, so a class hidden earlier stays hidden after a refresh.
            Boolean visible = classVisibility.get(car.getCarClass());

            if (visible != null)
                marker.setVisible(visible);
            else
                marker.setVisible(false);

            mMarkers.add(marker);
        }
    }

    /**
     * The diameter is in px (getDimension has converted the dp already): 72 px gives radius 36.
     */
    public Bitmap generateCircleBitmap(int color, float diameter, String number) {

        final float widthPx = diameter;
        final float radius = widthPx / 2;

        // Square bitmap; the cast truncates, so a diameter of 72.6 gives 72 x 72.
        Bitmap bitmap = Bitmap.createBitmap((int) widthPx, (int) widthPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Transparent fill keeps the corners outside the circle see-through.
        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        canvas.drawCircle(radius, radius, radius, paint);

        // A null or empty number leaves a plain circle.
        if (number != null && number.length() > 0) {
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);

            textPaint.setAntiAlias(true);
            // Text scales with the circle: radius 36 gives size 28.8.
            textPaint.setTextSize(0.8f * radius);

            Rect bounds = new Rect();

            textPaint.getTextBounds(number, 0, number.length(), bounds);
            // Bounds are measured from the baseline, so subtracting their exact centre from the
            // circle centre centres the glyphs: a centre of (10, -10) with radius 36 draws at (26,
            // 46).
            canvas.drawText(number, radius - bounds.exactCenterX(), radius - bounds.exactCenterY(), textPaint);
        }

        return bitmap;
    }

    public void showCarsByClass(String classCar) {
        // Stored first so cars of this class from later showCars calls are shown as well.
        classVisibility.put(classCar, true);

        for (Marker marker : mMarkers) {

            Car car = (Car) marker.getTag();

            if (car.getCarClass().equals(classCar))
                marker.setVisible(true);
        }
    }

    /**
     * Delivered on the main thread, where camera calls must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CurrentLocationEvent currentLocationEvent) {
        Log.d("Logos: ", "PublicTransportMap | onMessage | : " + currentLocationEvent.getLat() + " " + currentLocationEvent.getLon());
        // An event before onMapReady finds no map yet, and the camera stays where it starts.
        if (mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocationEvent.getLat(), currentLocationEvent.getLon()), 15));
        }
    }

    public void hideCarsByClass(String classCar) {
        // Stored first so later showCars calls keep this class hidden too.
        classVisibility.put(classCar, false);

        for (Marker marker : mMarkers) {

            Car car = (Car) marker.getTag();

            if (car.getCarClass().equals(classCar))
                marker.setVisible(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
