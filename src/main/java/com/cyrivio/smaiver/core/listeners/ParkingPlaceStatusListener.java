/*
 * Callback that receives a parking place's status object on success, or a signal without data on
 * error.
 */
package com.cyrivio.smaiver.core.listeners;

import com.cyrivio.smaiver.core.api.dto.ParkingPlaceStatusDto;

public interface ParkingPlaceStatusListener {
    void onParkingPlaceStatusSuccessfull(ParkingPlaceStatusDto status);
    void onParkingPlaceStatusError();
}
