/*
 * Holds a geographic point as public fields that can be read and written directly or through the
 * getters and setters.
 */
package com.cyrivio.smaiver.core.api.dto;

public class LocationDto {
    public double lng;
    public double lat;
    public double altitude;

    /**
     * Leaves lng, lat and altitude at 0.0.
     */
    public LocationDto(){}

    /**
     * Takes longitude first, then latitude, which is the opposite of RentalTrackingDto's (lat,
     * lng, time) constructor.
     */
    public LocationDto(double lng, double lat, double altitude){
        this.lng = lng;
        this.lat = lat;
        this.altitude = altitude;
    }

    public double getLat(){
        return lat;
    }

    public double getLng(){
        return lng;
    }

    public double getAltitude() {return altitude;}

    public void setLat(double lat){
        this.lat = lat;
    }

    public void setAltitude(double altitude){
        this.altitude = altitude;
    }

    public void setLng(double lng){
        this.lng = lng;
    }
}
