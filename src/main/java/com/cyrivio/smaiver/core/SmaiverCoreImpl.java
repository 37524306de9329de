/*
 * Implements the app core on two libraries: a users library for login, registration, profile and
 * the auth token, and a REST request builder for every other server call. Each REST call builds
 * its URL from the UrlProvider and sends a Bearer header with the current token. It reports back
 * only through the caller's listener, except sendTrackings, which only logs. The instance holds
 * shared state: the flattened parking place list with the time of its last request, the current
 * rental status, the reservation being built and the card digits chosen for it. Rental status
 * responses also start or cancel the repeating TrackingService alarm.
 */
package com.cyrivio.smaiver.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.greengrowapps.ggarest.GgaRest;
import com.greengrowapps.ggarest.Response;
import com.greengrowapps.ggarest.listeners.OnListResponseListener;
import com.greengrowapps.ggarest.listeners.OnObjResponseListener;
import com.greengrowapps.ggarest.listeners.OnResponseListener;
import com.greengrowapps.jhiusers.JhiUsers;
import com.greengrowapps.jhiusers.JhiUsersImpl;
import com.greengrowapps.jhiusers.dto.User;
import com.greengrowapps.jhiusers.listeners.OnChangePasswordListener;
import com.greengrowapps.jhiusers.listeners.OnLoginListener;
import com.greengrowapps.jhiusers.listeners.OnRecoverPasswordRequestListener;
import com.greengrowapps.jhiusers.listeners.OnRegisterListener;
import com.greengrowapps.jhiusers.listeners.OnUpdateUserListener;
import com.greengrowapps.jhiusers.listeners.OnUserAvailableListener;
import com.cyrivio.smaiver.core.api.UrlProvider;
import com.cyrivio.smaiver.core.api.dto.OldRentalDto;
import com.cyrivio.smaiver.core.api.dto.ParkingGroupDto;
import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.core.api.dto.ParkingPlaceStatusDto;
import com.cyrivio.smaiver.core.api.dto.PaymentMethod;
import com.cyrivio.smaiver.core.api.dto.QrCodeDto;
import com.cyrivio.smaiver.core.api.dto.QrCodeScanResultDto;
import com.cyrivio.smaiver.core.api.dto.RentalCreationDto;
import com.cyrivio.smaiver.core.api.dto.RentalResponseDTO;
import com.cyrivio.smaiver.core.api.dto.RentalStatusDto;
import com.cyrivio.smaiver.core.api.dto.RentalTrackingDto;
import com.cyrivio.smaiver.core.api.dto.RentalTrackingInsertionDto;
import com.cyrivio.smaiver.core.api.dto.ReservationDto;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;
import com.cyrivio.smaiver.core.api.dto.VehicleRouteDto;
import com.cyrivio.smaiver.core.listeners.DeletePaymentMethodListener;
import com.cyrivio.smaiver.core.listeners.LoadParkingPlacesListener;
import com.cyrivio.smaiver.core.listeners.OldRentalsLoadLister;
import com.cyrivio.smaiver.core.listeners.ParkingPlaceStatusListener;
import com.cyrivio.smaiver.core.listeners.PaymentMethodsReloadListener;
import com.cyrivio.smaiver.core.listeners.RentalStatusListener;
import com.cyrivio.smaiver.core.listeners.ReservationConfirmationListener;
import com.cyrivio.smaiver.core.listeners.ScanResultListener;
import com.cyrivio.smaiver.core.view.ParkingPlacesDatasource;
import com.cyrivio.smaiver.services.TrackingService;

import java.util.ArrayList;
import java.util.List;

public class SmaiverCoreImpl implements SmaiverCore, ParkingPlacesDatasource {

    private static final String JHI_USERS_PREFERENCES = "JhiUsersPreferences";
    private final JhiUsers jhiUsers;
    private final boolean live;
    private final UrlProvider provider;
    /**
     * Used to build the TrackingService intents and to reach AlarmManager, so it must stay valid
     * for the instance's lifetime.
     */
    private Context context;
    /**
     * Places from all groups in one list; stays null until the first successful load, which is
     * what hasParkingPlaces checks.
     */
    private List<ParkingPlaceDto> parkingPlaces;

    /**
     * Cache window in milliseconds: 6000 ms is 6 seconds.
     */
    private final static long PARKING_PLACES_REFRESHPERIOD = 6000;

    /**
     * Stamped when a forced request starts, not when it succeeds. A failed first load does not
     * block a retry, because the cache check in loadParkingPlaces also needs a non-empty list.
     */
    private long lastParkingPlacesRequest = 0;
    /**
     * Null means no active rental; each updateCurrentRentalStatus response replaces or clears it.
     */
    private RentalStatusDto rentalStatus;
    /**
     * The reservation being built across several calls. It is never replaced here, so values from
     * an earlier reservation remain until a setter overwrites them.
     */
    private ReservationDto currentNewReservation =new ReservationDto();
    /**
     * Set only by the six-argument confirmNewReservation and returned by
     * getLastCardNumbersForReservation.
     */
    private String paymentLastDigits;

    public SmaiverCoreImpl(UrlProvider provider, Context context,boolean live)
    {
        this.live=live;
        this.provider=provider;
        this.context=context;
        // The users library gets the same server base URL as the provider and keeps its session in
        // a private SharedPreferences file under the name above.
        this.jhiUsers = JhiUsersImpl.with(context,provider.getServerUrl(),true,context.getSharedPreferences(JHI_USERS_PREFERENCES, Context.MODE_PRIVATE));
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public String getAuthToken() {
        return jhiUsers.getAuthToken();
    }

    @Override
    public UrlProvider getUrlProvider() {
        return provider;
    }

    @Override
    public JhiUsers getJhiUsers() {
        return jhiUsers;
    }

    @Override
    public void login(String username, String password, final OnLoginListener listener) {
        // Wraps the caller's listener so that a null listener is tolerated here; the REST-based
        // methods below call their listeners without a null check.
        jhiUsers.login(username, password,new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                if(listener!=null)
                    listener.onLoginSuccess();
            }

            @Override
            public void onLoginError(String error) {
                if(listener!=null)
                    listener.onLoginError(error);

            }
        });
    }

    @Override
    public void register(String firstName, String lastName, String email, String phone, String password, OnRegisterListener registerListener) {
        // The library takes the arguments in a different order: email first, and the password
        // last, after the listener.
        jhiUsers.register(email,firstName,lastName,phone, registerListener,password);
    }

    @Override
    public void loadParkingPlaces(final LoadParkingPlacesListener listener) {
        // Example: a call 4000 ms after the last request, with 12 places cached, answers at once.
        // At 7000 ms, or with a null or empty list, it refetches. In the cached case the listener
        // runs synchronously, before this method returns.
        if(System.currentTimeMillis() - lastParkingPlacesRequest < PARKING_PLACES_REFRESHPERIOD &&
                parkingPlaces!=null && parkingPlaces.size()>0)
        {
            listener.onPlacesReadedSuccessfull();
            return;
        }
        forceLoadParkingPlaces(listener);
    }

    @Override
    public void forceLoadParkingPlaces( final LoadParkingPlacesListener listener) {
        lastParkingPlacesRequest=System.currentTimeMillis();
        GgaRest
                .ws()
                .get(provider.getParkingPlacesEndpoin())
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .onSuccess(ParkingGroupDto.class, new OnListResponseListener<ParkingGroupDto>() {
                    @Override
                    public void onResponse(int status, List<ParkingGroupDto> data, Response response) {
                        // Each place gets a reference to its group before it is added, so code
                        // holding only a place can still reach its group. The cached list is
                        // replaced only once the response arrives.
                        List<ParkingPlaceDto> places=new ArrayList<ParkingPlaceDto>();
                        for(ParkingGroupDto group:data)
                        {
                            for(ParkingPlaceDto place:group.getParkingPlaces())
                            {
                                place.setParkingGroup(group);
                                places.add(place);
                            }
                        }
                        parkingPlaces=places;
                        listener.onPlacesReadedSuccessfull();
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        // Any non-success outcome reports an error and keeps the previous list and
                        // timestamp unchanged.
                        listener.onStatusError();
                        if(exception!=null)
                            Log.e("CORE", "Load parking places error", exception);
                    }
                })
                .execute();
    }

    @Override
    public void loadParkingPlaceStatus(long id, final ParkingPlaceStatusListener statusListener) {

        GgaRest
                .ws()
                .get(provider.getParkingPlaceStatusEndpoint(id))
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .onSuccess(ParkingPlaceStatusDto.class, new OnObjResponseListener<ParkingPlaceStatusDto>() {
                    @Override
                    public void onResponse(int status, ParkingPlaceStatusDto data, Response response) {

                        statusListener.onParkingPlaceStatusSuccessfull(data);
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        // Neither the status code nor the exception is passed on; the listener
                        // only learns that the request failed.
                        statusListener.onParkingPlaceStatusError();

                    }
                })
                .execute();
    }

    @Override
    public void setNewReservationParking(ParkingPlaceDto currentParking) {
        currentNewReservation.setPlace(currentParking);
    }

    @Override
    public ParkingPlaceDto getCurrentParking() {
        return currentNewReservation.getPlace();
    }

    @Override
    public void setNewReservationVehicles(List<VehicleDto> myVehicles) {
        currentNewReservation.setVehicles(myVehicles);
    }

    @Override
    public ReservationDto getNewReservation() {
        return currentNewReservation;
    }

    @Override
    public String getLastCardNumbersForReservation() {
        return paymentLastDigits;
    }

    @Override
    public void confirmNewReservation(boolean happpyHour, String room, String note, int offsetMinutes, long paymentMethodId, String lastDigits) {
        currentNewReservation.setInsurance(happpyHour);
        String comments="Habitación: "+room+"\n";
        if(note!=null && note.length()>0) comments+="Notas: "+note;
        currentNewReservation.setComments(comments);
        currentNewReservation.setOffsetMinutes(offsetMinutes);
        currentNewReservation.setPaymentMethodId(paymentMethodId);
        paymentLastDigits=lastDigits;
    }

    @Override
    public void confirmNewReservation(final ReservationConfirmationListener listener) {
        // The request body comes from the reservation's current state, so the setters and the
        // six-argument confirmNewReservation must run before this call.
        RentalCreationDto model=new RentalCreationDto(currentNewReservation);

        GgaRest
                .ws()
                .post(provider.confirmReservationEndpoint())
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .withBody(model)
                .onSuccess(RentalResponseDTO.class, new OnObjResponseListener<RentalResponseDTO>() {
                    @Override
                    public void onResponse(int status, RentalResponseDTO data, Response response) {
                        // A successful HTTP response can still carry a rejection: isOk on the body
                        // decides, and the server's error message is passed on.
                        if(data.isOk())
                        listener.onReservationConfirmed(currentNewReservation);
                        else listener.onReservationRejected(data.getErrorMessage());
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {

                        // Any other outcome gives the fixed text "Rejected" rather than a server
                        // message.
                        listener.onReservationRejected("Rejected");
                    }
                })
                .execute();
    }

    @Override
    public boolean hasParkingPlaces() {
        // True after any successful load, even an empty one. The cache check in loadParkingPlaces
        // is stricter and needs at least one place.
        return parkingPlaces!=null;
    }

    @Override
    public List<ParkingPlaceDto> getParkingPlaces() {
        // Before the first load this returns a new empty list. Afterwards it returns the cached
        // list itself, so a caller that modifies it changes the cache.
        if(parkingPlaces==null) return new ArrayList<ParkingPlaceDto>();
        else return parkingPlaces;
    }

    @Override
    public void updateCurrentRentalStatus(final RentalStatusListener rentalStatusListener) {
        GgaRest
                .ws()
                .get(provider.getReservationStatusEndpoint())
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .onSuccess(RentalStatusDto.class, new OnObjResponseListener<RentalStatusDto>() {
                    @Override
                    public void onResponse(int status, RentalStatusDto data, Response response) {
                        // A successful response means an active rental, and the tracking alarm is
                        // then ensured. Any other outcome clears the rental and cancels the alarm.
                        // In both paths the listener is notified before the alarm changes.
                        rentalStatus=data;
                        rentalStatusListener.onRentalStatusUpdated();
                        setupTrackingService();
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        // A failed call is treated the same as having no rental.
                        if(exception!=null)
                            Log.e("Core", "UpdateRentalStatusError",exception);
                        rentalStatus=null;
                        rentalStatusListener.onRentalStatusUpdated();
                        cancelTrackingService();
                    }
                })
                .execute();
    }

    @Override
    public boolean isInRental() {
        return rentalStatus!=null;
    }

    @Override
    public RentalStatusDto getCurrentRental() {
        return rentalStatus;
    }

    @Override
    public ParkingPlaceDto getParkingPlaceById(Long id) {
        // Linear search over the cached list; returns null when nothing is loaded or no id
        // matches.
        if(parkingPlaces==null) return null;
        for(ParkingPlaceDto place:parkingPlaces)
        {
            if(place.getId()==id) return place;
        }
        return null;
    }

    @Override
    public void sendTrackings(List<RentalTrackingInsertionDto> trackings) {

        // Results are only logged; the caller gets no callback and cannot learn whether the
        // trackings were stored.
        GgaRest
                .ws()
                .post(provider.getRentalTrackingsEndpoint())
                .addHeader("Content-Type", "application/json")
                .withBody(trackings)
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .onSuccess(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        if(exception!=null)
                            Log.e("Core", "insert tracking error",exception);
                        else Log.d("Core", "send trackings ok");
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        if(exception!=null)
                            Log.e("Core", "insert tracking error",exception);

                    }
                })

                .execute();
    }

    @Override
    public void qrCodeScanned(String qr, final ScanResultListener scanResultListener) {
        // The raw scanned text is wrapped in a DTO and posted as JSON.
        QrCodeDto model=new QrCodeDto(qr);
        GgaRest
                .ws()
                .post(provider.qrScannedEndpoint())
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .withBody(model)
                .onSuccess(QrCodeScanResultDto.class, new OnObjResponseListener<QrCodeScanResultDto>() {
                    @Override
                    public void onResponse(int status, QrCodeScanResultDto data, Response response) {
                        scanResultListener.onQrScanResult(data);
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        // Failure reaches the listener as a null result, so onQrScanResult must
                        // handle null.
                        scanResultListener.onQrScanResult(null);
                    }
                })
                .execute();
    }

    @Override
    public void getMyOldRentals(final OldRentalsLoadLister oldRentalsLoadLister) {
        GgaRest
                .ws()
                .get(provider.getOldRentalsEndpoint())
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .onSuccess(OldRentalDto.class, new OnListResponseListener<OldRentalDto>() {
                    @Override
                    public void onResponse(int status, List<OldRentalDto> data, Response response) {
                        // keep only trackings with GPS data taken while the vehicle was in use
                        for(OldRentalDto rental : data) {
                            for(VehicleRouteDto route : rental.getRoutes()) {
                                // The trackings are copied before filtering, and the route's own
                                // list is then cleared and refilled in place, so that list must be
                                // mutable. Example: of 5 trackings, if 2 lack GPS data and 1 has
                                // the vehicle-taken flag false, 2 remain.
                                List<RentalTrackingDto> allTrackings=new ArrayList<>();
                                allTrackings.addAll(route.getTrackings());
                                List<RentalTrackingDto> filtered=new ArrayList<>();
                                for(RentalTrackingDto t:allTrackings)
                                {
                                    if(t.isGpsDataPresent() && t.isVehicleTaked())
                                        filtered.add(t);
                                }

                                route.getTrackings().clear();
                                route.getTrackings().addAll(filtered);

                            }
                        }

                        // The listener receives the same DTOs, now with filtered routes.
                        oldRentalsLoadLister.onOldRentalsReaded(data);
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        if(exception!=null)
                            Log.e("Core", "update old rentals", exception);
                        // The error path gives the listener no details; the exception, if any, is
                        // only logged.
                        oldRentalsLoadLister.onOldRentalsLoadError();
                    }
                })
                .execute();
    }

    @Override
    public void getUser(OnUserAvailableListener userListener) {
        // Delegates to the users library, which reports the logged-in user through the listener.
        jhiUsers.getLogedUser(userListener);
    }

    @Override
    public void logout() {
        // Only the users library session is cleared. The cached places, rental status and
        // reservation draft here are kept.
        jhiUsers.logout();
    }

    @Override
    public void reloadPaymentMethods(final PaymentMethodsReloadListener paymentMethodsReloadListener) {
        GgaRest
                .ws()
                .get(provider.getPaymentMethodsEndpoint())
                .addHeader("Authorization", "Bearer "+jhiUsers.getAuthToken())
                .onSuccess(PaymentMethod.class, new OnListResponseListener<PaymentMethod>() {
                    @Override
                    public void onResponse(int status, List<PaymentMethod> data, Response response) {
                        paymentMethodsReloadListener.onPaymentMethodsLoaded(data);
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        if(exception!=null)
                            Log.e("Core", "UpdateRentalStatusError",exception);
                        paymentMethodsReloadListener.onPaymentMethodsLoadError();
                    }
                })
                .execute();
    }

    @Override
    public void deletePaymentMethod(PaymentMethod paymentMethod, final DeletePaymentMethodListener listener) {
        // paymentMethod must not be null; only its id is used, to build the delete URL.
        GgaRest
                .ws()
                .delete(provider.getDeletePaymenyMethodEndpoint(paymentMethod.getId()))
                .addHeader("Authorization", "Bearer " + jhiUsers.getAuthToken())
                .onSuccess(new OnResponseListener() {

                    @Override
                    public void onResponse(int i, Response response, Exception e) {
                        // The status and body of a successful response are ignored.
                        listener.deletePaymentMethodOk();
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int i, Response response, Exception e) {
                        if (e != null) {
                            Log.e("Core", "Delete payment method error", e);
                        }
                        listener.deletePaymentMethodError();
                    }
                })
                .execute();
    }

    @Override
    public void updateUser(User user, OnUpdateUserListener listener) {
        jhiUsers.update(user,listener);
    }

    @Override
    public void changePassword(String newPassword, OnChangePasswordListener listener) {
        jhiUsers.changePassword(newPassword,listener);
    }

    @Override
    public void recoverPassword(String email, OnRecoverPasswordRequestListener listener) {
        jhiUsers.recoverPassword(email, listener);
    }

    private void cancelTrackingService()
    {
        // FLAG_NO_CREATE returns an existing PendingIntent that matches this intent and request
        // code 0, or null without creating one. Cancelling it stops the alarm that uses it, and
        // lets the next setupTrackingService check find none.
        Intent serviceIntent = new Intent(context, TrackingService.class);
        PendingIntent previousIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_NO_CREATE);
        if(previousIntent!=null)
            previousIntent.cancel();
    }

    private void setupTrackingService()
    {
        Intent serviceIntent = new Intent(context, TrackingService.class);

        // This uses the same intent and request code as cancelTrackingService, so both look up the
        // same PendingIntent. If one already exists, the alarm is considered scheduled and is left
        // alone, so repeated status updates do not reschedule it.
        PendingIntent previousIntent =  PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_NO_CREATE);
        if(previousIntent==null) {

            // Flags 0 creates the PendingIntent that the alarm will hold.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device. The first run is about 1 s from now, then
            // roughly every TRACKING_PERIOD_MS. Inexact repeating lets the system shift these
            // times.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, TrackingService.TRACKING_PERIOD_MS, pendingIntent);
        }
    }

}
