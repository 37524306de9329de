/*
 * Base of the server-backed tests: before each test it takes the Robolectric application, clears
 * the GpsInformation singleton, grants fine location and starts a StandInServer with
 * StandInServer.DATA; after each test it stops that server. The helpers drive the app as a user
 * would, and every wait goes through waitUntil, which idles the main looper until a condition
 * holds or 10 s pass. Moving between screens goes through nextScreen, which takes the intent the
 * previous screen started from its shadow, so each screen must be taken in the order it was
 * opened. reserve chains map, markers, check and confirm from a marker tap to the booked
 * reservation.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyrivio.smaiver.core.SmaiverCore;
import com.cyrivio.smaiver.util.GpsInformation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.greengrowapps.jhiusers.listeners.OnLoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import smaiverserver.StandInServer;

/**
 * Runs each test against a fresh stand-in server on the port of the app's server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * The demo account that the tests log in with; the server's data must hold this user.
     */
    protected static final String DEMO = "demo@example.com";
    protected static final String DEMO_PASSWORD = "demo1234";

    /**
     * A new server for each test, started in startServer and stopped in stopServer.
     */
    protected StandInServer server;
    protected SmaiverApplication app;
    /** The main screen that startAndLogIn opened. */
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void startServer() throws Exception {
        app = (SmaiverApplication) RuntimeEnvironment.getApplication();
        // The shared GPS instance outlives a test's application: each test starts without one.
        ReflectionHelpers.setStaticField(GpsInformation.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The port comes from the app's own server_url resource, so the app's requests reach this
        // server unchanged; a URL ending in :8080 gives port 8080, and one naming no port gives
        // -1.
        server = new StandInServer(URI.create(app.getString(R.string.server_url)).getPort(), StandInServer.DATA);
        server.start();
    }

    @After
    public void stopServer() {
        // The next test binds the same port, so each test's server must be stopped here.
        server.stop();
    }

    protected SmaiverCore core() {
        return app.getCore();
    }

    /** Runs the main looper until done is true; fails after 10 s. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls every 5 ms and idles the main looper in between, so callbacks posted there run
        // while background threads such as HTTP calls progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checks once more so a timeout fails with the message timed out instead of returning
        // quietly.
        assertTrue("timed out", done.call());
    }

    /** Logs in through the core; the answer: null on success, else the error. */
    protected String login(String user, String password) throws Exception {
        // The arrays let the anonymous listener hand back results; done tells an answer from none
        // yet, and result stays null on success.
        final String[] result = new String[1];
        final boolean[] done = new boolean[1];
        core().login(user, password, new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginError(String error) {
                result[0] = error;
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return result[0];
    }

    /** Starts the app at its launcher and logs in as a user would; returns the main screen. */
    protected MainActivity startAndLogIn(String user, String password) throws Exception {
        // Waits until the login screen finishes, then builds the MainActivity it started; its
        // controller stays in mainScreen so tests can pause and resume it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitUntil(login::isFinishing);
        mainScreen = nextScreen(login, MainActivity.class);
        return mainScreen.get();
    }

    /** Logs in, then opens the main menu's item while the server is down. */
    protected <T extends Activity> T openWithServerDown(int menuItem, Class<T> type) throws Exception {
        MainActivity main = startAndLogIn(DEMO, DEMO_PASSWORD);
        // The server goes down only after the login, so the screen opened next meets failing
        // requests.
        server.stop();
        shadowOf(main).clickMenuItem(menuItem);
        return next(main, type);
    }

    /** Starts the screen that from asked for, which must be of the type given. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextScreen(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be taken once; when nothing was started the intent is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static GoogleMap map(FragmentActivity screen) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** The latest alert that is not a progress dialog; waits for one. */
    protected static AlertDialog alert() throws Exception {
        // ProgressDialog extends AlertDialog, so without this test a loading spinner would count
        // as the latest alert.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The first alert shown after previous. */
    protected static AlertDialog alertAfter(AlertDialog previous) throws Exception {
        // Waits until the latest non-progress alert differs from previous, such as the error alert
        // that follows the code dialog.
        waitUntil(() -> alert() != previous);
        return alert();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static Map<String, Marker> markers(GoogleMap map) throws Exception {
        // Waits for the three place markers; titles are the keys, so two places with one title
        // would keep only the last.
        waitUntil(() -> map.getMarkers().size() == 3);
        Map<String, Marker> byTitle = new HashMap<>();
        for (Marker marker : map.getMarkers()) byTitle.put(marker.getTitle(), marker);
        return byTitle;
    }

    /** Checks the first count vehicles of the place's list. */
    protected static void check(ParkingPlaceActivity place, int count) throws Exception {
        final RecyclerView list = place.findViewById(R.id.vehiclesList);
        // Both the item count and the laid-out rows must reach 3, since getChildAt sees only rows
        // already bound; a count above 3 gives a null row and a NullPointerException.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        for (int i = 0; i < count; i++) ((CheckBox) list.getChildAt(i).findViewById(R.id.itemSelected)).performClick();
    }

    protected static ConfirmReservationActivity confirm(ConfirmReservationActivity screen) throws Exception {
        final Spinner cards = screen.findViewById(R.id.paymentMethods);
        // The card spinner gets its adapter once payment methods load; then fixed values are
        // typed: room 12, a note, insurance on and a start in 30 minutes.
        waitUntil(() -> cards.getAdapter() != null);
        ((EditText) screen.findViewById(R.id.room)).setText("12");
        ((EditText) screen.findViewById(R.id.note)).setText("Cuna");
        ((CheckBox) screen.findViewById(R.id.insurance)).setChecked(true);
        ((EditText) screen.findViewById(R.id.startMinutes)).setText("30");
        screen.findViewById(R.id.confirmButton).performClick();
        return screen;
    }

    /** Reserves vehicles at the place as a user would, from the main screen's marker. */
    protected static void reserve(MainActivity main, String place, int vehicles) throws Exception {
        GoogleMap map = map(main);
        // Calls the listener the app set on the map with that place's marker, as a tap on it
        // would.
        map.getOnMarkerClickListener().onMarkerClick(markers(map).get(place));
        ParkingPlaceActivity placeScreen = next(main, ParkingPlaceActivity.class);
        check(placeScreen, vehicles);
        placeScreen.findViewById(R.id.fab).performClick();
        ConfirmReservationActivity screen = confirm(next(placeScreen, ConfirmReservationActivity.class));
        // The confirm alert's positive button books; the confirm screen finishing marks the
        // booking done.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
    }
}
