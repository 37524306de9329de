/*
 * Keeps one listener object for the app and the most recent GPS fix it received. Callers get it
 * through instance(), which also tries to start GPS updates on each call. Before the permission is
 * granted those calls do nothing, and the first call after it is granted registers for updates.
 * Each fix replaces the stored GpsData, and readers check dataReady or null before using it.
 */
package com.cyrivio.smaiver.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.cyrivio.smaiver.core.api.dto.LocationDto;

/**
 * The device's last GPS fix, shared by the whole app. It starts listening to the location
 * manager on the first instance() call made once the location permission is granted.
 */
public class GpsInformation implements LocationListener {

    /**
     * Created on the first instance() call and kept for the life of the process.
     */
    private static GpsInformation instance;

    private final Context context;
    private boolean listening = false;
    private GpsData data;

    /**
     * Synchronized so two threads cannot each build an instance. The application context is kept
     * so no activity is held after it closes.
     */
    public static synchronized GpsInformation instance(Context context) {
        if (instance == null) {
            instance = new GpsInformation(context.getApplicationContext());
        }
        // Called on every access, not just on creation, so a permission granted later starts
        // updates on the next call.
        instance.startListening();
        return instance;
    }

    private GpsInformation(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    private void startListening() {
        // The flag prevents registering twice; without it each instance() call would add another
        // update request.
        if (listening || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for at most one update about every 1000 ms, with no minimum distance, so any
        // movement can produce one.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Fixes arrive on the main looper, whichever thread asked first.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        listening = true;
    }

    public boolean dataReady() {
        return data != null;
    }

    /**
     * The last fix; null before the first.
     */
    public GpsData getData() {
        return data;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Builds a new GpsData object each time instead of changing the old one. LocationDto takes
        // longitude first, then latitude, then altitude.
        data = new GpsData(new LocationDto(location.getLongitude(), location.getLatitude(), location.getAltitude()),
                location.getSpeed());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public static class GpsData {
        private final LocationDto location;
        private final double speed;

        GpsData(LocationDto location, double speed) {
            this.location = location;
            this.speed = speed;
        }

        public LocationDto getLocation() {
            return location;
        }

        /**
         * In metres per second.
         */
        public double getSpeed() {
            return speed;
        }

        @Override
        public String toString() {
            // Prints latitude before longitude, for example "40.4,-3.7 1.5 m/s".
            return location.getLat() + "," + location.getLng() + " " + speed + " m/s";
        }
    }
}
