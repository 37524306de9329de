/*
 * Callback that reports whether parking places were read successfully or failed.
 */
package com.cyrivio.smaiver.core.listeners;

public interface LoadParkingPlacesListener {

    void onPlacesReadedSuccessfull();

    void onStatusError();
}
