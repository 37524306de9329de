/*
 * Holds one recorded tracking sample of a rental: its time, position, speed, power, battery level,
 * light state and presence flags. It is read-only to callers, since it has getters but no setters.
 */
package com.cyrivio.smaiver.core.api.dto;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson ignores JSON properties that have no matching field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RentalTrackingDto implements Serializable {
    private long id;
    private Date time;
    private double speed;
    private int power;
    private int bateryLevel;
    private boolean light;

    private double lng;
    private double lat;
    private double altitude;

    private boolean gpsDataPresent;
    private boolean vehicleDataPresent;
    private boolean vehicleTaked;

    private RentalTrackingDto(){
        //json
    }

    /**
     * Sets only position and time; speed, power, battery level, altitude and all flags keep their
     * defaults of 0 or false. Latitude comes before longitude here.
     */
    public RentalTrackingDto(double lat, double lng, Date time){
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public Date getTime() {
        return time;
    }

    public double getSpeed() {
        return speed;
    }

    public int getPower() {
        return power;
    }

    public int getBateryLevel() {
        return bateryLevel;
    }

    public boolean isLight() {
        return light;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean isGpsDataPresent() {
        return gpsDataPresent;
    }

    public boolean isVehicleDataPresent() {
        return vehicleDataPresent;
    }

    public boolean isVehicleTaked() {
        return vehicleTaked;
    }
}
