package com.cyrivio.smaiver.core.api.dto;

import java.util.List;

/**
 * A company's group of parking places, with its pricings and its logo (image bytes, base64 in
 * the JSON).
 */
public class ParkingGroupDto {
    private Long id;
    private List<ParkingPlaceDto> parkingPlaces;
    private List<PricingDto> pricings;
    private byte[] companyLogo;
    private String companyLogoContentType;

    public Long getId() {
        return id;
    }

    public List<ParkingPlaceDto> getParkingPlaces() {
        return parkingPlaces;
    }

    public List<PricingDto> getPricings() {
        return pricings;
    }

    public byte[] getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyLogoContentType() {
        return companyLogoContentType;
    }
}
