/*
 * Shows parking places as markers on a Google map, narrows them to a rental's pickup and drop-off
 * places, and draws a route from the device's GPS position to the pickup place. Places can arrive
 * before the map does. They are kept in allPlaces and turned into markers once googleMapReady
 * runs. googleMapReady and setParkingPlaces both rebuild the markers, then set their visibility,
 * then fit the camera. A repeating timer started by showDirections asks MapDirectionsHelper for a
 * new route when the device strays from the drawn one, and posibleDirections swaps the reply in,
 * while marker and map taps are forwarded to the MapListener.
 */
package com.cyrivio.smaiver.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.api.dto.LocationDto;
import com.cyrivio.smaiver.core.api.dto.ParkingGroupDto;
import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.util.GpsInformation;
import com.cyrivio.smaiver.util.MapDirectionsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapManager implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, MapDirectionsHelper.DirectionsListener {

    /**
     * Cache of rendered logo icons keyed by parking group id. Because it is static, every
     * MapManager shares it and it outlives each of them, so a group's logo is decoded and rendered
     * once per process.
     */
    private static HashMap<Long, BitmapDescriptor> groupLogos = new HashMap<>();

    public interface MapListener{

        void clickOnMap();

        void clickOnMParking(ParkingPlaceDto park);
    }

    private final MapListener listener;
    private final Context context;
    private GoogleMap googleMap;
    /**
     * Non-null while directions are on; posibleDirections also reads it to tell whether a route
     * reply is still wanted.
     */
    private CountDownTimer directionsUpdater;
    /**
     * Route segments currently drawn; they also feed the camera bounds and the off-route distance
     * check.
     */
    private List<Polyline> directionsLines = new ArrayList<>();

    /**
     * All known places by id, filled even before the map exists so googleMapReady can build
     * markers from it.
     */
    private HashMap<Long, ParkingPlaceDto> allPlaces = new HashMap<>();

    /**
     * When both ids are null every marker is shown; otherwise only the markers for these ids are
     * shown.
     */
    private Long takePlaceId=null;
    private Long dropPlaceId=null;

    /**
     * Two indexes over the same markers, kept in step by createMarkers: place id to marker for
     * visibility, and marker to place for tap lookup.
     */
    private Map<Long, Marker> markerParkings= new HashMap<>();
    private HashMap<Marker, ParkingPlaceDto> markerReverse= new HashMap<>();


    public MapManager(Context context, MapListener listener){
        this.listener = listener;
        this.context = context;
    }


    /**
     * Call once the map is available; zoom is clamped to levels 5 through 17. Visibility is set
     * before fitting because fitInMapItems only includes visible markers, and new markers start
     * hidden.
     */
    public void googleMapReady(GoogleMap map){
        googleMap = map;
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setMinZoomPreference(5);
        googleMap.setMaxZoomPreference(17);
        createMarkers();
        updateMarkersVisivility();
        fitInMapItems();
    }

    /**
     * Does nothing if directions are already on. The timer asks for a tick every 10 seconds with
     * no practical end, each tick runs updateDirections, and hiddeDirections is the way to stop
     * it.
     */
    public void showDirections(){
        if(directionsUpdater != null){
            return;
        }
        directionsUpdater  = new CountDownTimer(Long.MAX_VALUE, 10*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateDirections();
            }

            @Override
            public void onFinish() {
                directionsUpdater = null;
            }
        };
        directionsUpdater.start();
    }

    /**
     * Nulling the timer also makes posibleDirections ignore route replies still in flight; the
     * drawn route is then removed.
     */
    public void hiddeDirections(){
        if(directionsUpdater != null){
            directionsUpdater.cancel();
            directionsUpdater = null;
        }
        clearDirectionsLines();
    }


    private void clearDirectionsLines() {
        for (Polyline line : directionsLines) {
            line.remove();
        }
        directionsLines.clear();
    }


    /**
     * Drops the rental filter. The camera is refitted only if both ids were set before; for
     * example, with a pickup id but no drop-off id the markers reappear but the camera stays put.
     */
    public void showAllMarkers() {
        clearDirectionsLines();
        boolean wasDataSet = takePlaceId != null && dropPlaceId != null;
        takePlaceId = null;
        dropPlaceId = null;
        updateMarkersVisivility();
        if(wasDataSet) {
            fitInMapItems();
        }
    }

    /**
     * Either id may be null. The camera is fitted only on the change from no rental data at all,
     * so later updates to the ids leave the user's zoom alone.
     */
    public void setRentalData(Long takePlaceId, Long dropPlaceId){
        boolean wasDataUnset = this.takePlaceId == null && this.dropPlaceId == null ;
        this.takePlaceId = takePlaceId;
        this.dropPlaceId = dropPlaceId;
        updateMarkersVisivility();
        if(wasDataUnset) {
            fitInMapItems();
        }
    }

    /**
     * Because placesChanged returns true, every call replaces the whole place set and rebuilds the
     * markers from scratch. If the map is not ready yet, only allPlaces is updated.
     */
    public void setParkingPlaces(List<ParkingPlaceDto> parkingPlaces) {
        if(placesChanged()) {
            allPlaces.clear();
            for(ParkingPlaceDto place : parkingPlaces){
                allPlaces.put(place.getId(), place);
            }
            createMarkers();
            updateMarkersVisivility();
            fitInMapItems();
        }
    }

    private boolean placesChanged() {
        //TODO
        //Check if this needs optimitizaton
        return true;
    }


    /**
     * Builds bounds from the visible markers, the GPS position when one is available, and every
     * point of the drawn route, with 100 px padding. When there is none of these, the camera does
     * not move.
     */
    private void fitInMapItems(){
        //TODO
        //check if this needs optimizaction
        if(googleMap == null){
            return;
        }
        boolean hasItems = false;
        final CameraUpdate cu;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(Marker marker : markerParkings.values()){
            if(marker.isVisible()){
                builder.include(marker.getPosition());
                hasItems = true;
            }
        }

        GpsInformation gpsInstace = GpsInformation.instance(context);
        if(gpsInstace.dataReady()){
            LocationDto location = gpsInstace.getData().getLocation();
            builder.include(new LatLng(location.getLat(), location.getLng()));
            hasItems = true;
        }

        for(Polyline line : directionsLines){
            for(LatLng point : line.getPoints()){
                builder.include(point);
                hasItems = true;
            }
        }

        if(hasItems) {
            cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
            // Bounds-based camera updates throw if the map view has not been laid out yet, which
            // can happen on the first call from googleMapReady.
            try {
                googleMap.animateCamera(cu);
            } catch (Exception e){
                //Retry once after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        googleMap.animateCamera(cu);
                    }
                }, 500);
            }
        }
    }

    /**
     * Old markers are removed from the map before both indexes are cleared, so none stay drawn.
     * New markers are created hidden, so updateMarkersVisivility must follow.
     */
    private void createMarkers() {
        if(googleMap == null){
            return;
        }
        for(Marker marker : markerParkings.values()){
            marker.remove();
        }
        markerParkings.clear();
        markerReverse.clear();
        for(ParkingPlaceDto parking : allPlaces.values()){
            LatLng position = new LatLng(parking.getLocation().getLat(), parking.getLocation().getLng());
            BitmapDescriptor icon = markerForGroup(parking.getParkingGroup());
            Marker marker = googleMap.addMarker(new MarkerOptions().position(position).title(parking.getName()).icon(icon));
            marker.setVisible(false);
            markerParkings.put(parking.getId(), marker);
            markerReverse.put(marker, parking);
        }
    }



    /**
     * Decodes the group's logo bytes, wraps the result in the custom marker layout and caches the
     * icon by group id. A group seen before gets the cached icon even if its logo bytes have
     * changed.
     */
    private BitmapDescriptor markerForGroup(ParkingGroupDto parkingGroupDto) {
        if(groupLogos.containsKey(parkingGroupDto.getId())){
           return groupLogos.get(parkingGroupDto.getId());
        }
        byte[] imageData = parkingGroupDto.getCompanyLogo();
        Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(bmp));
        groupLogos.put(parkingGroupDto.getId(), icon);
        return icon;
    }

    /**
     * Example: with takePlaceId 7 and dropPlaceId null, every marker is hidden and then only place
     * 7's marker is shown; an id with no marker is skipped.
     */
    private void updateMarkersVisivility() {
        if(takePlaceId == null && dropPlaceId == null){
            for(Marker marker : markerParkings.values()){
                marker.setVisible(true);
            }
        } else {
            for(Marker marker : markerParkings.values()){
                marker.setVisible(false);
            }
            if(takePlaceId != null) {
                Marker takeMarker = markerParkings.get(takePlaceId);
                if (takeMarker != null) {
                    takeMarker.setVisible(true);
                }
            }

            if(dropPlaceId != null) {
                Marker dropMarker = markerParkings.get(dropPlaceId);
                if (dropMarker != null) {
                    dropMarker.setVisible(true);
                }
            }
        }
    }


    /**
     * Renders the marker layout offscreen: inflate it, put the logo in its image view, measure it
     * with no constraints, lay it out at its natural size, then draw the background and the view
     * into a bitmap of that size.
     */
    private Bitmap getMarkerBitmapFromView(Bitmap markerImage) {
        View customMarkerView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viw_custom_marker, null);
        ((ImageView) customMarkerView.findViewById(R.id.image_icon)).setImageBitmap(markerImage);
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0,customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = customMarkerView.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Returning true consumes the tap, so the map's default marker behaviour (centring, info
     * window) does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        listener.clickOnMParking(markerReverse.get(marker));
        return true;
    }

    /**
     * Needs a pickup id and a GPS fix; the route runs from the current position to the pickup
     * place.
     */
    private void updateDirections() {
        if(takePlaceId == null || allPlaces.size() == 0){
            return;
        }
        LocationDto to = allPlaces.get(takePlaceId).getLocation();
        GpsInformation instance = GpsInformation.instance(context);
        if(instance.dataReady()) {
            LocationDto location = instance.getData().getLocation();
            if(awayFromCurrentRoute(location)) {
                MapDirectionsHelper.findDirections(location, to, this);
            }
        }
    }

    /**
     * Returns the smallest great-circle distance in metres from the location to any route vertex.
     * With no route drawn the distance stays at Double.MAX_VALUE, so a route is requested; for
     * example, a nearest vertex 30 m away keeps the route and 80 m requests a new one.
     */
    private boolean awayFromCurrentRoute(LocationDto location) {
        double distance = Double.MAX_VALUE;
        for(Polyline line : directionsLines){
            for(LatLng point : line.getPoints()){
                double dist = SphericalUtil.computeDistanceBetween(new LatLng(location.getLat(), location.getLng()), point);
                if(dist<distance){
                    distance = dist;
                }
            }
        }
        Log.d(this.getClass().getName(), "Distance to route is " + distance);
        return distance>50;
    }

    @Override
    public void posibleDirections(List<PolylineOptions> polyLines) {
        // An empty or null result keeps the previous route on the map; a reply that comes after
        // hiddeDirections is dropped.
        if(polyLines == null || polyLines.size() == 0 || directionsUpdater == null){
            return;
        }
        // Old segments go before the new ones are added, and the camera is then refitted so the
        // new route is in view.
        clearDirectionsLines();
        for(PolylineOptions line: polyLines){
            Polyline poly = googleMap.addPolyline(line);
            directionsLines.add(poly);
        }
        fitInMapItems();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        listener.clickOnMap();
    }

    /**
     * Restarts the timer from scratch after onPause. Does nothing if directions were never shown
     * or were hidden.
     */
    public void onResume() {
        if(directionsUpdater != null){
            directionsUpdater.start();
        }
    }


    /**
     * Stops the ticks but keeps the timer, so onResume can restart it.
     */
    public void onPause() {
        if(directionsUpdater != null){
            directionsUpdater.cancel();
        }
    }

    /**
     * Lint's permission check is suppressed, so the caller must already hold location permission.
     * Does nothing before the map is ready.
     */
    @SuppressLint("MissingPermission")
    public void enableMyLocationInMap() {
        if(googleMap != null){
            googleMap.setMyLocationEnabled(true);
        }
    }
}
