package com.cyrivio.smaiver.core.api.dto;

import com.cyrivio.smaiver.core.api.dto.enums.RentalStatus;

import java.util.Date;
import java.util.List;

/**
 * The user's current rental: its status, its vehicles and the places where they are taken and
 * left. The start time is when it is to start while RESERVED, when it started once STARTED.
 */
public class RentalStatusDto {
    private RentalStatus status;
    private Date startTime;
    private List<VehicleDto> vehicles;
    private Long takePlaceId;
    private Long dropPlaceId;

    public RentalStatus getStatus() {
        return status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public List<VehicleDto> getVehicles() {
        return vehicles;
    }

    public Long getTakePlaceId() {
        return takePlaceId;
    }

    public Long getDropPlaceId() {
        return dropPlaceId;
    }
}
