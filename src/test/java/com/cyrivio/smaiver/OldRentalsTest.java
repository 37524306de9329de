/*
 * Checks the past-rentals list and the detail screen against the demo user's two rentals in the
 * server data. open() goes from the main screen's menu to OldRentalsActivity, and rentals() waits
 * until both rows are laid out. Times are compared through hm(), which renders a data-file
 * timestamp in the device's zone, so the assertions do not depend on the time zone.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrivio.smaiver.util.Formatter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.text.SimpleDateFormat;

public class OldRentalsTest extends ServerTest {

    private OldRentalsActivity open() throws Exception {
        MainActivity main = startAndLogIn(DEMO, DEMO_PASSWORD);
        shadowOf(main).clickMenuItem(R.id.action_old_rentals);
        return next(main, OldRentalsActivity.class);
    }

    private static RecyclerView rentals(OldRentalsActivity screen) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.oldRentalsList);
        // Rows appear only after the asynchronous load, so this waits for exactly two.
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A time of the data file as the device shows it. */
    private static String hm(String time) throws Exception {
        // Parses a timestamp with an offset, such as "2026-06-01T10:00:00+0000", and renders it as
        // HH:mm in local time, which is "10:00" in UTC.
        return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(time));
    }

    @Test
    public void listShowsDateDurationVehiclesAndTheEditedOrFinalPrice() throws Exception {
        RecyclerView list = rentals(open());
        View first = list.getChildAt(0);
        assertEquals("01-06-2026", text(first, R.id.rentalDate));
        // From 10:00 to 11:15 gives a duration of "01:15".
        assertEquals("01:15", text(first, R.id.rentalTime));
        assertEquals("2 vehículos", text(first, R.id.vehicles));
        // Expected prices go through Formatter.formatPrice, so the decimal separator matches the
        // app's own output.
        assertEquals(Formatter.formatPrice(4.0), text(first, R.id.price));
        View second = list.getChildAt(1);
        assertEquals("1 vehículo", text(second, R.id.vehicles));
        assertEquals(Formatter.formatPrice(3.0), text(second, R.id.price));
    }

    @Test
    public void detailShowsTheRoutesAndTheSeekBarPutsAMarkerPerRoute() throws Exception {
        OldRentalsActivity screen = open();
        rentals(screen).getChildAt(0).performClick();
        OldRentalDetailActivity detailScreen = next(screen, OldRentalDetailActivity.class);
        View detail = detailScreen.getWindow().getDecorView();

        assertEquals(hm("2026-06-01T10:00:00+0000"), text(detail, R.id.labelStartTime));
        assertEquals(hm("2026-06-01T11:15:00+0000"), text(detail, R.id.labelEndTime));
        assertEquals("01:15", text(detail, R.id.labelDuration));
        ViewGroup bikes = detail.findViewById(R.id.bikesContainer);
        assertEquals(2, bikes.getChildCount());
        // The distance pattern accepts either decimal separator, for example " 4.12 km" or " 4,12
        // km".
        assertTrue(text(bikes.getChildAt(0), R.id.itemName).matches(" 4[.,]\\d\\d km"));
        assertEquals(Color.parseColor("#E53935"), ((ColorDrawable) bikes.getChildAt(0).findViewById(R.id.iconContainer).getBackground()).getColor());

        GoogleMap map = map(detailScreen);
        // Routes are drawn after an asynchronous load, one polyline per vehicle.
        waitUntil(() -> map.getPolylines().size() == 2);
        // Only the trackings with GPS data taken while the vehicle was in use: 3 of the first route's 5.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(Color.parseColor("#1E88E5"), map.getPolylines().get(1).getColor());

        ((SeekBar) detail.findViewById(R.id.seekBar)).setProgress(50);
        // A seek bar change puts one marker per route at that route's point. Here that is 39.4650
        // for the first route and 39.4699 for the second, and the time label shows 10:00 in local
        // time.
        assertEquals(2, map.getMarkers().size());
        Marker first = map.getMarkers().get(0);
        assertEquals(39.4650, first.getPosition().latitude, 1e-9);
        assertEquals(39.4699, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(hm("2026-06-01T10:00:00+0000"), text(detail, R.id.labelTimeInSeekBar));
    }

    @Test
    public void loadErrorShowsTheAlert() throws Exception {
        // The screen opens with the server unreachable, so the load fails and shows the
        // loadOldRentalsError alert.
        OldRentalsActivity screen = openWithServerDown(R.id.action_old_rentals, OldRentalsActivity.class);
        assertEquals(screen.getString(R.string.loadOldRentalsError), message(alert()));
    }
}
