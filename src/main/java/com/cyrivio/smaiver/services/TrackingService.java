/*
 * Collects one tracking record per vehicle of the current rental and sends them to the core in a
 * single batch. Each intent reads the rental from SmaiverCore and ends at once when there is none
 * or it is FINISHED. For each vehicle, the record gets byke readings from BykeConnection when
 * ready, and GPS location and speed from GpsInformation only while the rental is STARTED. Presence
 * flags in each record tell which groups were filled.
 */
package com.cyrivio.smaiver.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.cyrivio.smaiver.SmaiverApplication;
import com.cyrivio.smaiver.core.SmaiverCore;
import com.cyrivio.smaiver.core.api.dto.RentalStatusDto;
import com.cyrivio.smaiver.core.api.dto.RentalTrackingInsertionDto;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;
import com.cyrivio.smaiver.core.api.dto.enums.RentalStatus;
import com.cyrivio.smaiver.util.BykeConnection;
import com.cyrivio.smaiver.util.GpsInformation;

import java.util.ArrayList;
import java.util.List;

public class TrackingService extends IntentService{

    private static final String DEBUG_TAG = "TrackingService";

    /**
     * Ten seconds, expressed in milliseconds.
     */
    public static final long TRACKING_PERIOD_MS = 10000;

    /**
     * The name is handed to IntentService, which uses it for its worker thread.
     */
    public TrackingService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor lets Android create the service itself.
     */
    public TrackingService() {
        super("TrackingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(DEBUG_TAG, "Starting  TrackingService intent");

        SmaiverCore core = getCore();

        // Rental state comes from the shared core held by the application object.
        RentalStatusDto currentRental = core.getCurrentRental();

        // Both RESERVED and STARTED rentals go on to build records; only STARTED ones can get GPS
        // data further down.
        if(currentRental==null || currentRental.getStatus()== RentalStatus.FINISHED){
            Log.d(DEBUG_TAG, "No rental finishing intent");
            return;
        }


        // Both helpers are obtained with the application context, not the service, so they do not
        // hold the short-lived service instance.
        GpsInformation gpsInfo = GpsInformation.instance(getApplicationContext());
        BykeConnection btConnection = BykeConnection.instance(getApplicationContext());

        // One entry per vehicle, in the order getVehicles returns them.
        List<RentalTrackingInsertionDto> trakings = new ArrayList<>();

        for (VehicleDto vehicle : currentRental.getVehicles()) {

            RentalTrackingInsertionDto t = new RentalTrackingInsertionDto();
            t.setVehicleId(vehicle.getId());

            // Adding the entry before filling it is fine because the list holds the same object,
            // which the setters below change.
            trakings.add(t);

            // Both flags start false, so an entry with no ready data still states that each group
            // is absent.
            t.setBykeDataPresent(false);
            t.setGpsDataPresent(false);

            // Readiness is checked per vehicle, but getVehicleData takes no vehicle argument.
            if(btConnection.dataReadyForVehicle(vehicle)){
                BykeConnection.VehicleData bykeData = btConnection.getVehicleData();
                t.setBykeDataPresent(true);

                t.setBateryLevel(bykeData.getBateryLevel());
                t.setLight(bykeData.getLight());
                t.setPower(bykeData.getPower());
            }

            // GPS fields are filled only while the rental status is STARTED, with the vehicles in use.
            if(gpsInfo.dataReady() && currentRental.getStatus() == RentalStatus.STARTED) {
                // GPS data does not depend on the vehicle; each entry gets whatever getData
                // returns at that moment.
                GpsInformation.GpsData gpsData = gpsInfo.getData();
                Log.d(DEBUG_TAG, "Gps data ready to send: " + gpsData);
                t.setGpsDataPresent(true);

                t.setLocation(gpsData.getLocation());
                t.setSpeed(gpsData.getSpeed());
            }
        }

        // Sent as one batch even when the rental has no vehicles and the list is empty.
        core.sendTrackings(trakings);
        Log.d(DEBUG_TAG, "TrackingService  intent end");
    }


    public SmaiverApplication getSmaiverApplication(){
        // The cast requires the manifest's application class to be SmaiverApplication, otherwise
        // it throws ClassCastException.
        return (SmaiverApplication)getApplication();
    }

    public SmaiverCore getCore(){
        return getSmaiverApplication().getCore();
    }
}
