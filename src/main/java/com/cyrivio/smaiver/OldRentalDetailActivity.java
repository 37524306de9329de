/*
 * Shows the details of a past rental: its start time, end time and duration, one row per vehicle
 * route with the route's length, and a map with each route drawn as a coloured line. A seek bar
 * from 0 to 100 moves one marker per route along its tracking points and shows that point's time.
 * The rental is read and its rows and path options are built in onCreate, but markers, lines and
 * the camera move only reach the map once onMapReady has stored it. Lines and the camera fit then
 * wait further, until the map has finished loading.
 */
package com.cyrivio.smaiver;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.cyrivio.smaiver.core.api.dto.OldRentalDto;
import com.cyrivio.smaiver.core.api.dto.RentalTrackingDto;
import com.cyrivio.smaiver.core.api.dto.VehicleRouteDto;
import com.cyrivio.smaiver.util.Formatter;

import java.util.ArrayList;
import java.util.List;

public class OldRentalDetailActivity extends BaseActivity implements OnMapReadyCallback {

    public static final String RENTAL = "Rental";
    private GoogleMap googleMap;
    /**
     * Camera move that fits every tracking point, built in drawPaths; it stays null when the
     * points span 1 m or less.
     */
    CameraUpdate initialAnimation;
    /**
     * Line options built in onCreate and added to the map only in the map-loaded callback.
     */
    private List<PolylineOptions> paths = new ArrayList<>();
    OldRentalDto rental;
    /**
     * Markers currently on the map, kept so that the next seek-bar position can remove them before
     * drawing new ones.
     */
    List<Marker> positionMarkers = new ArrayList<>();
    TextView timeInSeekBar;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_rental_detail);

        enableBackNavigation();

        timeInSeekBar = (TextView) findViewById(R.id.labelTimeInSeekBar);

        seekBar = (SeekBar) findViewById(R.id.seekBar);

        // Progress runs from 0 to 100 and is passed to pointInPercent as a percentage of each
        // route.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        // rental is still unset here, but drawMarkerInPercent returns at its null-map check before
        // it reads rental.
        drawMarkerInPercent(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawMarkerInPercent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // rental must be set before drawMainData, drawPaths and any marker drawing, since each of
        // them reads its routes.
        rental = getParam(RENTAL, OldRentalDto.class);

        setTitle(getSmaiverApplication().FormatDate(rental.getStartTime()));

        drawMainData(rental);
        drawPaths(rental.getRoutes());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


    }

    /**
     * Fills the time labels and adds one inflated row per route, coloured with the route's colour
     * and labelled with the route's length.
     */
    private void drawMainData(OldRentalDto rental) {
        // Starts the seek-bar time label at the rental start; drawMarkerInPercent overwrites it
        // once markers are drawn.
        timeInSeekBar.setText(Formatter.formatTime(rental.getStartTime()));
        TextView labelStartTime = (TextView) findViewById(R.id.labelStartTime);
        TextView labelEndTime = (TextView) findViewById(R.id.labelEndTime);
        TextView labelDuration = (TextView) findViewById(R.id.labelDuration);

        LinearLayout bikesContainer = (LinearLayout) findViewById(R.id.bikesContainer);

        labelStartTime.setText(Formatter.formatTime(rental.getStartTime()));
        labelEndTime.setText(Formatter.formatTime(rental.getEndTime()));
        labelDuration.setText(Formatter.formatDuration(rental.getStartTime(), rental.getEndTime()));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (VehicleRouteDto vehicleRouteDto : rental.getRoutes()) {

            List<LatLng> points = new ArrayList<LatLng>();
            for (RentalTrackingDto point : vehicleRouteDto.getTrackings()) {
                points.add(new LatLng(point.getLat(), point.getLng()));
            }
            // computeLength adds up the great-circle distances between consecutive points, so a
            // route with fewer than two points gives 0.
            double distance = SphericalUtil.computeLength(points); //in meters
            LinearLayout vehicle = (LinearLayout) inflater.inflate(R.layout.item_old_rental_bike, null);
            TextView itemName = (TextView) vehicle.findViewById(R.id.itemName);

            // Metres become kilometres with two decimals; for example, 2534 m gives " 2.53 km".
            itemName.setText(String.format(" %.2f km", distance / 1000));

            // Color.parseColor throws IllegalArgumentException if the route colour string cannot
            // be parsed.
            vehicle.findViewById(R.id.iconContainer).setBackgroundColor(Color.parseColor(vehicleRouteDto.getColor()));

            bikesContainer.addView(vehicle);

        }
    }

    /**
     * Replaces all position markers with one per route at the given percentage; it does nothing
     * until the map is ready.
     */
    private void drawMarkerInPercent(int progress) {
        if (googleMap == null) return;

        for (Marker value : positionMarkers) {
            value.remove();
        }
        positionMarkers.clear();

        for (VehicleRouteDto vehicleRouteDto : rental.getRoutes()) {
            // Routes whose pointInPercent returns null get no marker and leave the time label
            // unchanged.
            RentalTrackingDto tracking = vehicleRouteDto.pointInPercent(progress);

            if (tracking != null) {
                LatLng point = new LatLng(tracking.getLat(), tracking.getLng());

                Marker positionMarker = googleMap.addMarker(new MarkerOptions().position(point)
                        .title(vehicleRouteDto.getName() + ""));
                positionMarker.setIcon(getMarkerIcon(vehicleRouteDto.getColor()));
                positionMarkers.add(positionMarker);

                // With several routes, the label ends up showing the time of the last route that
                // has a point.
                timeInSeekBar.setText(Formatter.formatTime(tracking.getTime()));
            }
        }
    }

    /**
     * Only the hue is kept; for example, "#FF0000" gives hue 0 and the default red pin, while its
     * saturation and brightness are dropped.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Builds one 12-pixel geodesic line per route and works out the camera move that fits all
     * points.
     */
    private void drawPaths(List<VehicleRouteDto> routes) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoints = false;

        paths.clear();


        for (VehicleRouteDto vehicleRoute : routes) {

            List<LatLng> points = new ArrayList<LatLng>();

            for (RentalTrackingDto point : vehicleRoute.getTrackings()) {
                LatLng position = new LatLng(point.getLat(), point.getLng());
                points.add(position);
                builder.include(position);
                hasPoints = true;
            }

            PolylineOptions line = new PolylineOptions();
            line.addAll(points);
            line.width(12);
            line.color(Color.parseColor(vehicleRoute.getColor()));
            line.geodesic(true);

            paths.add(line);
        }

        // LatLngBounds.Builder.build throws if nothing was included, so a rental with no tracking
        // points skips the camera fit and initialAnimation keeps its value.
        if (hasPoints) {
            LatLngBounds bounds = builder.build();
            double distance = SphericalUtil.computeDistanceBetween(bounds.northeast, bounds.southwest);

            // A diagonal of 1 m or less means all points are at one spot, so no fit-to-bounds move
            // is kept.
            if(distance > 1) {
                // The 100 is padding in pixels around the bounds.
                initialAnimation = CameraUpdateFactory.newLatLngBounds(bounds, 100);
            }else{
                initialAnimation = null;
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The draw in onCreate ran with no map, so the markers for the current progress go on now.
        drawMarkerInPercent(seekBar.getProgress());
        // newLatLngBounds with padding needs the map to have been laid out, which is one reason
        // the lines and the camera move wait for this callback.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                for (PolylineOptions line : paths) {
                    googleMap.addPolyline(line);
                    if (initialAnimation != null) {
                        // The move runs once for each line added, all with the same bounds.
                        googleMap.animateCamera(initialAnimation);
                    }
                }
            }
        });

    }
}
