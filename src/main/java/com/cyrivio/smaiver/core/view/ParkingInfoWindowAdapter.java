/*
 * Fills the map's marker popup with a parking place's name, today's schedule and its number of
 * vehicles. The adapter has no direct link from a marker to its place, so it finds the place by
 * matching the marker's position against the datasource list within a small tolerance. The vehicle
 * count is filled in later, from a status callback through SmaiverCore. The book button hands the
 * matched place to the click listener.
 */
package com.cyrivio.smaiver.core.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.SmaiverCore;
import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.core.api.dto.ParkingPlaceStatusDto;
import com.cyrivio.smaiver.core.listeners.BookParkingClickListener;
import com.cyrivio.smaiver.core.listeners.ParkingPlaceStatusListener;
import com.cyrivio.smaiver.util.Formatter;

public class ParkingInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Activity context;
    /**
     * Supplies the list that findParkingPlace scans to match a marker to its place.
     */
    private final ParkingPlacesDatasource datasource;
    /**
     * Receives the matched parking place when the book button in the popup is clicked.
     */
    private final BookParkingClickListener listener;
    private final SmaiverCore core;

    public ParkingInfoWindowAdapter(Activity context, ParkingPlacesDatasource datasource, BookParkingClickListener listener, SmaiverCore core) {
        this.context = context;
        this.datasource = datasource;
        this.listener = listener;
        this.core = core;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and ask getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a new view, so nothing is reused between markers.
        View v = inflater.inflate(R.layout.content_parking_info, null);
        LatLng pos = marker.getPosition();

        // The marker's latitude and longitude are the only key used to recover the place.
        final ParkingPlaceDto parkingPlace = findParkingPlace(pos.latitude, pos.longitude);

        // With no matching place, the method returns null and the map falls back to its default
        // contents for the marker.
        if(parkingPlace==null){
            return null;
        }

        TextView title = (TextView) v.findViewById(R.id.title);
        final TextView avaliableVehicles = (TextView) v.findViewById(R.id.avaliableVehicles);
        final TextView schedule = (TextView) v.findViewById(R.id.schedule);

        title.setText(parkingPlace.getName());

        // Shows only the hours for the current day of the week, with the open or closed label that
        // Formatter appends.
        schedule.setText(Formatter.with(context).todayFormatSchedule(parkingPlace.getScheduleItems()));

        // The vehicle count is set inside the callback; on error the count view is left with
        // whatever text the layout gives it.
        core.loadParkingPlaceStatus(parkingPlace.getId(), new ParkingPlaceStatusListener() {
            @Override
            public void onParkingPlaceStatusSuccessfull(ParkingPlaceStatusDto status) {
                // The number shown is the size of the status's vehicle list, passed as the format
                // argument of the availablePlaces string.
                avaliableVehicles.setText(context.getString(R.string.availablePlaces, status.getVehicles().size()));
            }

            @Override
            public void onParkingPlaceStatusError() {}
        });


        View bookButton = v.findViewById(R.id.bookButton);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the place captured when the popup was built, not one looked up again at
                // click time.
                listener.onBookParkingClick(parkingPlace);
            }
        });

        return v;
    }

    /**
     * Scans the list in datasource order and returns the first place whose latitude and longitude
     * both match; returns null for an empty list or when nothing matches.
     */
    private ParkingPlaceDto findParkingPlace(double lat, double lng) {
        for (ParkingPlaceDto parkingPlace : datasource.getParkingPlaces()) {
            if(isEqualCoordinate(parkingPlace.getLocation().getLat(), lat) && isEqualCoordinate(parkingPlace.getLocation().getLng(), lng) ){
                return parkingPlace;
            }
        }
        return null;
    }

    /**
     * Absolute difference in degrees, strictly below 0.000001: 40.4168 and 40.41680049 differ by
     * 0.00000049 and match, while values 0.000002 apart do not.
     */
    private boolean isEqualCoordinate(double coordinate1, double coordinate2) {
        double epsilon = 0.000001;
        return Math.abs(coordinate1-coordinate2)<epsilon;
    }
}
