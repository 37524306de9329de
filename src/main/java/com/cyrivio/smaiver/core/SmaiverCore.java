/*
 * Declares the app-wide core operations: session and account calls, loading and caching parking
 * places, building and submitting a new reservation, rental status and tracking upload, QR scans,
 * past rentals and payment methods. Asynchronous results come back through the listener passed to
 * each call. The boolean and getter methods read state kept from earlier calls. A reservation is
 * built in steps: set its parking place and vehicles, fill in its details with the six-argument
 * confirmNewReservation, then submit it with the listener overload.
 */
package com.cyrivio.smaiver.core;

import com.greengrowapps.jhiusers.JhiUsers;
import com.greengrowapps.jhiusers.dto.User;
import com.greengrowapps.jhiusers.listeners.OnChangePasswordListener;
import com.greengrowapps.jhiusers.listeners.OnLoginListener;
import com.greengrowapps.jhiusers.listeners.OnRecoverPasswordRequestListener;
import com.greengrowapps.jhiusers.listeners.OnRegisterListener;
import com.greengrowapps.jhiusers.listeners.OnUpdateUserListener;
import com.greengrowapps.jhiusers.listeners.OnUserAvailableListener;
import com.cyrivio.smaiver.core.api.UrlProvider;
import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.core.api.dto.PaymentMethod;
import com.cyrivio.smaiver.core.api.dto.RentalStatusDto;
import com.cyrivio.smaiver.core.api.dto.RentalTrackingInsertionDto;
import com.cyrivio.smaiver.core.api.dto.ReservationDto;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;
import com.cyrivio.smaiver.core.listeners.DeletePaymentMethodListener;
import com.cyrivio.smaiver.core.listeners.LoadParkingPlacesListener;
import com.cyrivio.smaiver.core.listeners.OldRentalsLoadLister;
import com.cyrivio.smaiver.core.listeners.ParkingPlaceStatusListener;
import com.cyrivio.smaiver.core.listeners.PaymentMethodsReloadListener;
import com.cyrivio.smaiver.core.listeners.RentalStatusListener;
import com.cyrivio.smaiver.core.listeners.ReservationConfirmationListener;
import com.cyrivio.smaiver.core.listeners.ScanResultListener;

import java.util.List;

public interface SmaiverCore {
    boolean isLive();

    String getAuthToken();

    UrlProvider getUrlProvider();

    JhiUsers getJhiUsers();

    void login(String username, String password, OnLoginListener loginListener);

    void register(String firstName, String lastName, String email, String phone, String password, OnRegisterListener registerListener);

    /**
     * In SmaiverCoreImpl this may answer from the cached list, while forceLoadParkingPlaces below
     * always requests the server.
     */
    void loadParkingPlaces(LoadParkingPlacesListener listener);

    /**
     * In SmaiverCoreImpl this is true after any successful load, even one that returned no places.
     */
    boolean hasParkingPlaces();

    List<ParkingPlaceDto> getParkingPlaces();

    void loadParkingPlaceStatus(long id, ParkingPlaceStatusListener statusListener);

    void forceLoadParkingPlaces(LoadParkingPlacesListener listener);

    void updateCurrentRentalStatus(RentalStatusListener rentalStatusListener);

    boolean isInRental();

    RentalStatusDto getCurrentRental();

    ParkingPlaceDto getParkingPlaceById(Long id);

    void setNewReservationParking(ParkingPlaceDto currentParking);

    ParkingPlaceDto getCurrentParking();

    void setNewReservationVehicles(List<VehicleDto> myVehicles);

    ReservationDto getNewReservation();

    /**
     * Stores the reservation details without making any request; the listener overload below
     * submits what was stored.
     */
    void confirmNewReservation(boolean happpyHour, String room, String note, int alquiladoDesde, long paymentMethodId, String lastDigits);

    void confirmNewReservation(ReservationConfirmationListener reservationConfirmationListener);

    /**
     * Card digits saved by the six-argument confirmNewReservation; in SmaiverCoreImpl this is null
     * until that call.
     */
    String getLastCardNumbersForReservation();

    void sendTrackings(List<RentalTrackingInsertionDto> trackings);

    /**
     * In SmaiverCoreImpl the listener receives null when the scan request fails.
     */
    void qrCodeScanned(String qr, ScanResultListener scanResultListener);

    void getMyOldRentals(OldRentalsLoadLister oldRentalsLoadLister);

    void getUser(OnUserAvailableListener userListener);

    void logout();

    void reloadPaymentMethods(PaymentMethodsReloadListener paymentMethodsReloadListener);

    void deletePaymentMethod(PaymentMethod paymentMethod, final DeletePaymentMethodListener listener);

    void updateUser(User user, OnUpdateUserListener listener);

    void changePassword(String newPassword, OnChangePasswordListener listener);

    void recoverPassword(String email, OnRecoverPasswordRequestListener listener);
}
