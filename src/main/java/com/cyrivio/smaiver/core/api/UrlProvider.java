/*
 * Builds the absolute URLs of the backend API by appending fixed paths to the server base URL
 * given at creation. Instances come only from the static FromServerUrl factory, because the
 * constructor is private. Both fields are final, so one instance always yields the same URLs. The
 * hosted payment page URL is the exception: it ignores the server URL and picks a live or sandbox
 * address from the paymentLive flag.
 */
package com.cyrivio.smaiver.core.api;

/**
 * Provides urls for api.
 */
public class UrlProvider {

    private static final String LOGIN_ENDPOINT = "/api/authenticate";
    private static final String REGISTER_ENDPOINT = "/register";
    private static final String PARKING_PLACES_ENDPOIN = "/api/parking-groups/app";
    private static final String RESERVATION_STATUS_ENDPOINT = "/api/rentals/CurrentForUser";
    private static final String PARKING_PLACE_STATUS_ENDPOINT = "/api/parking-places/status/";
    private static final String CONFIRM_RESERVATION_ENDPOINT="/api/rentals/createRental";
    private static final String SCANNED_QR_ENDPOINT="/api/activation-codes/scan";
    private static final String RENTAL_TRACKINGS_ENPOINT="/api/rentals/insertTraking";
    private final String serverUrl;
    private final boolean paymentLive;

    public static UrlProvider FromServerUrl(String serverUrl, boolean paymentLive) {
        return new UrlProvider(serverUrl, paymentLive);
    }

    private UrlProvider(String serverUrl, boolean paymentLive) {

        this.serverUrl = serverUrl;
        this.paymentLive = paymentLive;
    }

    public String getLoginEndpoint() {
        return this.serverUrl + LOGIN_ENDPOINT;
    }

    public String getRegisterEndpoint() {
        return this.serverUrl + REGISTER_ENDPOINT;
    }

    public String getParkingPlacesEndpoin() {
        return this.serverUrl + PARKING_PLACES_ENDPOIN;
    }

    public String getReservationStatusEndpoint() {
        return this.serverUrl + RESERVATION_STATUS_ENDPOINT;
    }

    /**
     * The id goes after the trailing slash of the path, so id 42 gives serverUrl +
     * "/api/parking-places/status/42".
     */
    public String getParkingPlaceStatusEndpoint(long parkingPlaceId) {
        return this.serverUrl + PARKING_PLACE_STATUS_ENDPOINT + parkingPlaceId;
    }

    public String confirmReservationEndpoint(){
        return this.serverUrl + CONFIRM_RESERVATION_ENDPOINT;
    }

    public String qrScannedEndpoint(){
        return this.serverUrl + SCANNED_QR_ENDPOINT;
    }

    public String getRentalTrackingsEndpoint(){return this.serverUrl + RENTAL_TRACKINGS_ENPOINT;}

    public String getPaymentMethodsEndpoint(){
        return this.serverUrl + "/api/payment-methods/getForUser/";
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getOldRentalsEndpoint() {
        return this.serverUrl + "/api/rentals/HistoryForUser";
    }

    /**
     * String concatenation turns a null id into the text "null" rather than throwing.
     */
    public String getDeletePaymenyMethodEndpoint(Long paymentMethodId) {
        return this.serverUrl +"/api/payment-methods/"+paymentMethodId;
    }

    public String getHppRquestProducerUrl() {return this.serverUrl +"/api/hppHelper/Producer";}

    public String getHppRquestConsumerUrl() {return this.serverUrl +"/api/hppHelper/Consumer";}

    /**
     * Chosen only by paymentLive: true gives the live payment page, false gives the sandbox page.
     */
    public String getHppMainUrl() {
        if(paymentLive)
            return "https://pay.realexpayments.com/pay";
        else
            return "https://pay.sandbox.realexpayments.com/pay";
    }
}
