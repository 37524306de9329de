package com.cyrivio.smaiver.core.api.dto;

import java.util.List;

/**
 * The vehicles free at a place now.
 */
public class ParkingPlaceStatusDto {
    private List<VehicleDto> vehicles;

    public List<VehicleDto> getVehicles() {
        return vehicles;
    }
}
