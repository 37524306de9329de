package com.cyrivio.smaiver.core.api.dto;

/**
 * The color is "#RRGGBB". The last tracking is null until the vehicle has sent one.
 */
public class VehicleDto {
    private long id;
    private String name;
    private String color;
    private RentalTrackingDto lastTracking;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public RentalTrackingDto getLastTracking() {
        return lastTracking;
    }
}
