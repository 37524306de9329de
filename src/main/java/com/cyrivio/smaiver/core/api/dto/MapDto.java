/*
 * Pairs the list of parking places shown on the map with the user's current reservation.
 */
package com.cyrivio.smaiver.core.api.dto;

import java.util.List;

/**
 * Represents data for map in application.
 */
public class MapDto {

    private List<ParkingPlaceDto> parkingPlaces;
    private CurrentReservationDto currentReservation;

    /**
     * Leaves both fields null.
     */
    public MapDto() {
    }

    /**
     * Keeps the given list reference, so later changes to that list show through getParkingPlaces.
     */
    public MapDto(List<ParkingPlaceDto> parkingPlaces, CurrentReservationDto currentReservation) {
        this.parkingPlaces = parkingPlaces;
        this.currentReservation = currentReservation;
    }

    public List<ParkingPlaceDto> getParkingPlaces() {
        return parkingPlaces;
    }

    public void setParkingPlaces(List<ParkingPlaceDto> parkingPlaces) {
        this.parkingPlaces = parkingPlaces;
    }

    public CurrentReservationDto getCurrentReservation() {
        return currentReservation;
    }

    public void setCurrentReservation(CurrentReservationDto currentReservation) {
        this.currentReservation = currentReservation;
    }
}
