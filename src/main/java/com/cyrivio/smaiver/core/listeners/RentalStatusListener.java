/*
 * Callback signal, carrying no data, sent once the rental status has been updated.
 */
package com.cyrivio.smaiver.core.listeners;

public interface RentalStatusListener {

    void onRentalStatusUpdated();
}
