/*
 * Flattens a ReservationDto into the request body for creating a rental. It keeps only ids and
 * scalars: the place id, notes, insurance flag, offset, one id per vehicle, the payment method id
 * and the pricing id.
 */
package com.cyrivio.smaiver.core.api.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The insurance and notes fields are package-private while the rest are public; all are also
 * reachable through the getters and setters.
 */
public class RentalCreationDto {
    public Long parkingPlaceId;
    public List<Long> vehiclesIds;
    public long offsetMinutes;
    boolean insurance;
    String notes;
    public Long paymentMethodId;
    public long pricingId;

    /**
     * Needs a reservation whose place, vehicles list and pricing are all non-null, or it throws
     * NullPointerException. The int offset widens to long, and the primitive payment method id
     * boxes to a non-null Long.
     */
    public RentalCreationDto(ReservationDto reservation){
        this.parkingPlaceId = reservation.getPlace().getId();
        this.notes = reservation.getComments();
        this.insurance = reservation.isInsurance();
        this.offsetMinutes = reservation.getOffsetMinutes();
        // Builds a new list with vehicle ids in the same order as the reservation's vehicles, so
        // the reservation's list is not shared.
        this.vehiclesIds = new ArrayList<>();
        for (VehicleDto vehicle: reservation.getVehicles()) {
            this.vehiclesIds.add(vehicle.getId());
        }
        this.paymentMethodId = reservation.getPaymentMethodId();
        // Unboxes PricingDto.getId(), so a pricing with a null id throws here.
        this.pricingId = reservation.getPricing().getId();
    }

    public Long getParkingPlaceId(){
        return parkingPlaceId;
    }

    public List<Long> getVehiclesIds(){
        return vehiclesIds;
    }

    public long getOffsetMinutes(){
        return offsetMinutes;
    }

    public boolean isInsurance(){
        return insurance;
    }

    public String getNotes(){
        return notes;
    }

    public void setParkingPlaceId(Long parkingPlaceId) {
        this.parkingPlaceId = parkingPlaceId;
    }

    public void setVehiclesIds(List<Long> vehiclesIds) {
        this.vehiclesIds = vehiclesIds;
    }

    public void setOffsetMinutes(long offsetMinutes) {
        this.offsetMinutes = offsetMinutes;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Long getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(Long paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public long getPricingId() {
        return pricingId;
    }

    public void setPricingId(long pricingId) {
        this.pricingId = pricingId;
    }
}
