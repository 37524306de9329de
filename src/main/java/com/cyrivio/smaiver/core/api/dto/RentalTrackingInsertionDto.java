/*
 * Mutable payload for sending one tracking sample for a vehicle. It carries the presence flags,
 * the optional power, battery and light readings, a nested LocationDto and the speed.
 */
package com.cyrivio.smaiver.core.api.dto;

public class RentalTrackingInsertionDto {

    private long vehicleId;
    private boolean bykeDataPresent;
    /**
     * Power, battery level and light are boxed so they can stay null, while speed defaults to 0.0
     * and the flags default to false.
     */
    private Integer power;
    private Integer bateryLevel;
    private Boolean light;
    private boolean gpsDataPresent;
    /**
     * Position is nested as a LocationDto, unlike the flat lat and lng fields of
     * RentalTrackingDto.
     */
    private LocationDto location;
    private double speed;

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public boolean isBykeDataPresent() {
        return bykeDataPresent;
    }

    public void setBykeDataPresent(boolean bykeDataPresent) {
        this.bykeDataPresent = bykeDataPresent;
    }

    public Integer getPower() {
        return power;
    }

    public void setPower(Integer power) {
        this.power = power;
    }

    public Integer getBateryLevel() {
        return bateryLevel;
    }

    public void setBateryLevel(Integer bateryLevel) {
        this.bateryLevel = bateryLevel;
    }

    public Boolean getLight() {
        return light;
    }

    public void setLight(Boolean light) {
        this.light = light;
    }

    public boolean isGpsDataPresent() {
        return gpsDataPresent;
    }

    public void setGpsDataPresent(boolean gpsDataPresent) {
        this.gpsDataPresent = gpsDataPresent;
    }

    public LocationDto getLocation() {
        return location;
    }

    public void setLocation(LocationDto location) {
        this.location = location;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
