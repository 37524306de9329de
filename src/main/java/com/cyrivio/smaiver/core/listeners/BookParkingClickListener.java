/*
 * Callback that receives the parking place whose book action was clicked.
 */
package com.cyrivio.smaiver.core.listeners;

import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;

public interface BookParkingClickListener {
    void onBookParkingClick(ParkingPlaceDto parkingPlace);
}
