/*
 * Drives one rental end to end against StandInServer: the demo user logs in, reserves two vehicles
 * at Hotel Playa and returns to the main screen (inRental), and each test goes on from there. A
 * test can start and finish the rental by typing the activation code into the rental panel's
 * dialog, check the map's markers, camera and route, or run TrackingService and look at the
 * server's recorded requests and the old-rentals screens. GPS is switched on before each test, and
 * fix() feeds locations through the shadow LocationManager. Server state is read back through
 * server.rentalsOf and server.requests.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivio.smaiver.core.api.dto.RentalTrackingDto;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;
import com.cyrivio.smaiver.core.listeners.RentalStatusListener;
import com.cyrivio.smaiver.services.TrackingService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class RentalTest extends ServerTest {
    /**
     * The request line that StandInServer records for each tracking upload; counting it in
     * server.requests tells how many uploads happened.
     */
    private static final String TRACKINGS = "POST /api/rentals/insertTraking";

    private LocationManager locations;

    @Before
    public void enableGps() {
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Feeds one GPS fix to the app, then runs the main looper so whatever the location listeners
     * posted there runs before returning.
     */
    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        // Both the wall-clock time and the elapsed-realtime time are set to now, so the fix is
        // current whichever clock the app reads.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, reserves two vehicles at Hotel Playa and comes back to the main screen. */
    private MainActivity inRental() throws Exception {
        MainActivity main = startAndLogIn(DEMO, DEMO_PASSWORD);
        reserve(main, "Hotel Playa", 2);
        // Pause then resume, as the main screen gets when the reservation screens close; the wait
        // then lets the rental panel show once the rental loads.
        mainScreen.pause().resume();
        waitUntil(() -> main.findViewById(R.id.rentalPanel).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Enters the code in the rental panel's dialog; returns that dialog. */
    private static AlertDialog scan(MainActivity main, String code) {
        // The scan button opens an AlertDialog whose view is an EditText; the code is typed there
        // and the positive button submits it.
        main.findViewById(R.id.scanButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Status of the demo user's first rental as the server holds it: RESERVED, STARTED or FINISHED
     * in these tests.
     */
    private String status() {
        return (String) server.rentalsOf(DEMO).get(0).get("status");
    }

    private static String text(MainActivity main) {
        return ((TextView) main.findViewById(R.id.rentalTime)).getText().toString();
    }

    @Test
    public void rentalShowsItsPlacesAndVehiclesUntilTheCodeEndsIt() throws Exception {
        MainActivity main = inRental();
        GoogleMap map = map(main);

        // During the rental only the Hotel Playa marker stays visible; every other marker must be
        // hidden.
        for (Marker marker : map.getMarkers()) assertEquals(marker.getTitle().equals("Hotel Playa"), marker.isVisible());
        // Both corners of the fitted bounds share latitude 39.4699, so the camera fits the single
        // take place.
        LatLngBounds fitted = map.getCameraUpdate().getBounds();
        assertEquals(39.4699, fitted.northeast.latitude, 1e-9);
        assertEquals(39.4699, fitted.southwest.latitude, 1e-9);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rentalVehicles)).getAdapter().getItemCount());
        // confirm typed 30 start minutes; 29 is also accepted because time passes between booking
        // and this check.
        assertTrue(text(main), text(main).matches("Su alquiler empieza dentro de (29|30) minutos"));

        // The first valid code starts the rental and the panel's timer counts up from 00:00.
        scan(main, "PLAYA-1");
        waitUntil(() -> text(main).startsWith("Alquiler en curso: 00:00:"));
        assertEquals("STARTED", status());

        // The same code again finishes the rental: the panel goes away and every marker shows
        // again.
        scan(main, "PLAYA-1");
        waitUntil(() -> main.findViewById(R.id.rentalPanel).getVisibility() == View.GONE);
        assertEquals("FINISHED", status());
        for (Marker marker : map.getMarkers()) assertTrue(marker.isVisible());
    }

    @Test
    public void wrongCodeShowsTheErrorAndChangesNothing() throws Exception {
        MainActivity main = inRental();
        // PUERTO-2 is taken as a wrong code: an error alert follows the code dialog and the server
        // status stays RESERVED.
        AlertDialog dialog = scan(main, "PUERTO-2");
        assertEquals(main.getString(R.string.activationCodeError), message(alertAfter(dialog)));
        assertEquals("RESERVED", status());
    }

    @Test
    public void directionsLeadFromTheFixToTheTakePlaceAndAreAskedAgainOffRoute() throws Exception {
        GoogleMap map = map(inRental());
        assertTrue(map.isMyLocationEnabled());

        // A fix about 0.01 degrees south of the take place; 10 s of looper time lets any delayed
        // route request run.
        fix(39.4600, -0.3700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> map.getPolylines().size() == 1);
        // The route runs from the fix (first point) to the take place at 39.4699, -0.3763 (last
        // point).
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(39.4600, route.get(0).latitude, 1e-5);
        assertEquals(-0.3700, route.get(0).longitude, 1e-5);
        assertEquals(39.4699, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(-0.3763, route.get(route.size() - 1).longitude, 1e-5);

        // A second fix farther south at 39.4500 is off the first route; the wait passes once the
        // map again holds one line and that line starts below 39.455, near the new fix.
        fix(39.4500, -0.3600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().get(0).latitude < 39.455);
    }

    /**
     * Starts TrackingService once, then drains its worker looper, read from the mServiceLooper
     * field by reflection, so the queued work runs before returning.
     */
    private void runTrackingService() {
        TrackingService service = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    @Test
    public void trackingSendsEachVehiclesFixAndBikeDataWhileTheRentalLasts() throws Exception {
        MainActivity main = inRental();
        // Kept to check later whether the tracking PendingIntent still exists.
        Intent tracking = new Intent(app, TrackingService.class);
        // Entering the rental has scheduled exactly one alarm.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        scan(main, "PLAYA-1");
        waitUntil(() -> text(main).startsWith("Alquiler en curso"));

        // Both vehicles get this one fix, so each vehicle's last tracking must carry these
        // coordinates.
        fix(39.4650, -0.3550);
        runTrackingService();
        waitUntil(() -> server.requests.contains(TRACKINGS));
        final boolean[] updated = new boolean[1];
        // After the upload, asks the core to reload the current rental; the listener flags when
        // the reloaded status, with each vehicle's last tracking, is in.
        core().updateCurrentRentalStatus(new RentalStatusListener() {
            @Override
            public void onRentalStatusUpdated() {
                updated[0] = true;
            }
        });
        waitUntil(() -> updated[0]);
        for (VehicleDto vehicle : core().getCurrentRental().getVehicles()) {
            RentalTrackingDto last = vehicle.getLastTracking();
            assertTrue(last.isGpsDataPresent() && last.isVehicleDataPresent() && last.isVehicleTaked());
            assertEquals(39.4650, last.getLat(), 1e-9);
            assertEquals(-0.3550, last.getLng(), 1e-9);
            assertEquals(70, last.getBateryLevel());
        }

        scan(main, "PLAYA-1");
        waitUntil(() -> main.findViewById(R.id.rentalPanel).getVisibility() == View.GONE);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so finishing the
        // rental must have cancelled the tracking one.
        assertNull(PendingIntent.getService(app, 0, tracking, PendingIntent.FLAG_NO_CREATE));
        // A service run after the end must upload nothing: the count of tracking requests stays at
        // the one sent during the rental.
        runTrackingService();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(server.requests, TRACKINGS));

        // The finished rental is listed with the trackings that the app sent.
        shadowOf(main).clickMenuItem(R.id.action_old_rentals);
        OldRentalsActivity oldRentals = next(main, OldRentalsActivity.class);
        RecyclerView list = oldRentals.findViewById(R.id.oldRentalsList);
        // Waits for three rows and opens the third, where the rental just finished is expected.
        waitUntil(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        GoogleMap map = map(next(oldRentals, OldRentalDetailActivity.class));
        // One line per vehicle, each made of the single tracking sent, at longitude -0.3550.
        waitUntil(() -> map.getPolylines().size() == 2);
        for (Polyline route : map.getPolylines()) {
            assertEquals(1, route.getPoints().size());
            assertEquals(-0.3550, route.getPoints().get(0).longitude, 1e-9);
        }
    }
}
