package com.cyrivio.smaiver.core.view;

import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;

import java.util.List;

public interface ParkingPlacesDatasource {
    List<ParkingPlaceDto> getParkingPlaces();
}
