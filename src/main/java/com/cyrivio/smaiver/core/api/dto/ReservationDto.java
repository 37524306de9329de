/*
 * Collects a reservation while it is being built: place, vehicles, comments, insurance, pricing,
 * offset and payment method. RentalCreationDto reads these values to build the request.
 */
package com.cyrivio.smaiver.core.api.dto;

import java.util.List;

public class ReservationDto {
    public ParkingPlaceDto place;
    public List<VehicleDto> vehicles;
    public String comments;
    public boolean insurance;
    public PricingDto pricing;
    private int offsetMinutes;
    /**
     * A primitive, so it reads 0 until it is set, and RentalCreationDto then sends 0.
     */
    private long paymentMethodId;

    public List<VehicleDto> getVehicles() { return vehicles; }

    public void setVehicles(List<VehicleDto> vehicles) {
        this.vehicles = vehicles;
    }

    public boolean isInsurance(){
        return insurance;
    }

    public void setInsurance(boolean insurance){
        this.insurance = insurance;
    }

    public ParkingPlaceDto getPlace(){
        return place;
    }

    /**
     * Also replaces pricing with the first pricing of the place's parking group. It throws if the
     * place or its group is null, and fails on an empty pricing list. To use another pricing, call
     * setPricing after this method, or it will be overwritten.
     */
    public void setPlace(ParkingPlaceDto place){
        this.place = place;
        this.pricing = this.place.getParkingGroup().getPricings().get(0);
    }

    public String getComments(){
        return comments;
    }

    public void setComments(String comments){
        this.comments = comments;
    }

    public void setOffsetMinutes(int offsetMinutes) {this.offsetMinutes = offsetMinutes;}

    public int getOffsetMinutes(){return offsetMinutes; }

    public void setPaymentMethodId(long paymentMethodId){this.paymentMethodId = paymentMethodId;}

    public long getPaymentMethodId(){return paymentMethodId;}

    public PricingDto getPricing() {
        return pricing;
    }

    public void setPricing(PricingDto pricing) {
        this.pricing = pricing;
    }
}
