/*
 * Callback that receives the confirmed reservation, or a status string when the reservation is
 * rejected.
 */
package com.cyrivio.smaiver.core.listeners;

import com.cyrivio.smaiver.core.api.dto.ReservationDto;

public interface ReservationConfirmationListener {

    void onReservationConfirmed(ReservationDto reservation);
    void onReservationRejected(String status);
}
