/*
 * Drives the map, info window, place screen, reservation confirmation and places cache against the
 * ServerTest server's fixture: three hotels and the demo user. openPlace chains a login, a marker
 * click and the start of ParkingPlaceActivity. The tests check effects on the server side through
 * server.requests and server.rentalsOf.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivio.smaiver.core.listeners.LoadParkingPlacesListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MapAndReservationTest extends ServerTest {
    /**
     * The request line the server logs for the place list. Counting it shows whether a load
     * reached the network or was served from the cache.
     */
    private static final String PLACES = "GET /api/parking-groups/app";

    private ParkingPlaceActivity openPlace(String name) throws Exception {
        MainActivity main = startAndLogIn(DEMO, DEMO_PASSWORD);
        GoogleMap map = map(main);
        // Calls the map's marker-click listener directly with the named marker, as a tap would.
        map.getOnMarkerClickListener().onMarkerClick(markers(map).get(name));
        return next(main, ParkingPlaceActivity.class);
    }

    @Test
    public void loginShowsAVisibleMarkerPerPlaceWithItsGroupsLogo() throws Exception {
        Map<String, Marker> markers = markers(map(startAndLogIn(DEMO, DEMO_PASSWORD)));

        assertEquals(new java.util.HashSet<>(Arrays.asList("Hotel Playa", "Hotel Puerto", "Hotel Centro")), markers.keySet());
        for (Marker marker : markers.values()) {
            assertTrue(marker.isVisible());
            assertNotNull(marker.getIcon().getBitmap());
        }
        // Playa and Puerto share one icon object, while Centro gets a different one.
        assertSame(markers.get("Hotel Playa").getIcon(), markers.get("Hotel Puerto").getIcon());
        assertNotSame(markers.get("Hotel Playa").getIcon(), markers.get("Hotel Centro").getIcon());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndNoMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText(DEMO);
        ((EditText) login.findViewById(R.id.editPassword)).setText("mala");
        login.findViewById(R.id.loginButton).performClick();

        // A rejected login shows only the loginError alert and starts no other activity.
        assertEquals(login.getString(R.string.loginError), message(alert()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void infoWindowShowsTodayAndTheFreeVehiclesAndBooksThePlace() throws Exception {
        MainActivity main = startAndLogIn(DEMO, DEMO_PASSWORD);
        GoogleMap map = map(main);
        View window = map.getInfoWindowAdapter().getInfoContents(markers(map).get("Hotel Playa"));

        assertEquals("Hotel Playa", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // Playa is open all day, so today's text begins with "24h, ".
        assertTrue(((TextView) window.findViewById(R.id.schedule)).getText().toString().startsWith("24h, "));
        final TextView free = window.findViewById(R.id.avaliableVehicles);
        // The free-vehicle count arrives after the window is built, so the test waits for the text
        // instead of reading it at once.
        waitUntil(() -> free.getText().toString().equals("3 vehículos libres"));

        window.findViewById(R.id.bookButton).performClick();
        next(main, ParkingPlaceActivity.class);
        // Booking from the info window sets the core's current parking to the marker's place.
        assertEquals("Hotel Playa", core().getCurrentParking().getName());
    }

    @Test
    public void placeListsItsFreeVehiclesAndCarriesTheSelection() throws Exception {
        ParkingPlaceActivity place = openPlace("Hotel Playa");
        assertEquals("Bicicletas en la entrada del hotel.", ((TextView) place.findViewById(R.id.description)).getText().toString());
        assertTrue(((TextView) place.findViewById(R.id.schedule)).getText().toString().startsWith("Todos los días 24h"));
        // The bottom bar stays hidden until a vehicle is selected.
        assertEquals(View.GONE, place.findViewById(R.id.bottomView).getVisibility());

        check(place, 2);
        // The first row, reused for the third vehicle, which is not selected, leaves the first selected.
        RecyclerView list = place.findViewById(R.id.vehiclesList);
        // Rebinding row 0's holder to the unselected third item still counts 2 selected, so the
        // selection is kept per item, not per row view.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 2);
        assertEquals(View.VISIBLE, place.findViewById(R.id.bottomView).getVisibility());
        assertEquals("2 vehículos seleccionados", ((TextView) place.findViewById(R.id.selectedVehicles)).getText().toString());

        place.findViewById(R.id.fab).performClick();
        next(place, ConfirmReservationActivity.class);
        // The selection carries into the core's new reservation with both vehicles.
        assertEquals(2, core().getNewReservation().getVehicles().size());
    }

    @Test
    public void placeClosedTodayShowsTheAlert() throws Exception {
        ParkingPlaceActivity place = openPlace("Hotel Centro");
        // Centro is closed today in the fixture, so opening it shows the parkingClosed alert.
        assertEquals(place.getString(R.string.parkingClosed), message(alert()));
    }

    @Test
    public void confirmedReservationIsHeldByTheServerAndASecondIsRefused() throws Exception {
        ParkingPlaceActivity place = openPlace("Hotel Playa");
        check(place, 2);
        place.findViewById(R.id.fab).performClick();
        ConfirmReservationActivity screen = confirm(next(place, ConfirmReservationActivity.class));
        assertEquals("Hotel Playa", ((TextView) screen.findViewById(R.id.placeName)).getText().toString());
        assertEquals("2 x vehículos", ((TextView) screen.findViewById(R.id.vehicles)).getText().toString());

        AlertDialog done = alert();
        assertEquals(screen.getString(R.string.reservationConfirmed), message(done));
        // The server now holds exactly one rental for the demo user, with the values the
        // confirmation screen sent.
        List<Map> rentals = server.rentalsOf(DEMO);
        assertEquals(1, rentals.size());
        Map rental = rentals.get(0);
        assertEquals("RESERVED", rental.get("status"));
        assertEquals(2, ((List) rental.get("vehicleIds")).size());
        assertEquals(1L, rental.get("paymentMethodId"));
        assertEquals(true, rental.get("insurance"));
        // Room and notes reach the server as one notes string, joined by a newline.
        assertEquals("Habitación: 12\nNotas: Cuna", rental.get("notes"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);

        ConfirmReservationActivity again = confirm(Robolectric.buildActivity(ConfirmReservationActivity.class).setup().get());
        // While a rental is active, the server refuses a second one with this message. The rental
        // count stays at 1 and the screen stays open.
        assertEquals("Ya tiene un alquiler en curso", message(alertAfter(done)));
        assertEquals(1, server.rentalsOf(DEMO).size());
        assertFalse(again.isFinishing());
    }

    @Test
    public void placesAreReusedWithinSixSecondsUnlessForced() throws Exception {
        login(DEMO, DEMO_PASSWORD);
        final String[] result = new String[1];
        LoadParkingPlacesListener listener = new LoadParkingPlacesListener() {
            @Override
            public void onPlacesReadedSuccessfull() {
                result[0] = "read";
            }

            @Override
            public void onStatusError() {
                result[0] = "error";
            }
        };
        core().loadParkingPlaces(listener);
        waitUntil(() -> result[0] != null);
        // The first load reaches the server once.
        assertEquals(1, Collections.frequency(server.requests, PLACES));

        result[0] = null;
        core().loadParkingPlaces(listener);
        // Within the reuse window, the listener is answered synchronously from the cached places,
        // with no new request and no wait.
        assertEquals("read", result[0]);
        assertEquals(1, Collections.frequency(server.requests, PLACES));

        result[0] = null;
        // A forced load skips the cache, so the request count goes to 2.
        core().forceLoadParkingPlaces(listener);
        waitUntil(() -> result[0] != null);
        assertEquals(2, Collections.frequency(server.requests, PLACES));

        // With the server stopped, a forced load ends in onStatusError.
        server.stop();
        result[0] = null;
        core().forceLoadParkingPlaces(listener);
        waitUntil(() -> result[0] != null);
        assertEquals("error", result[0]);
    }
}
