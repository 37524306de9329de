/*
 * Checks the schedule texts that Formatter builds from schedule items read through
 * CustomSerializer, the same path used for a place from the server. Expected hours are formatted
 * with the test's own HH:mm formatter from the parsed dates, so the checks hold in any device time
 * zone.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrivio.smaiver.core.api.dto.ParkingPlaceDto;
import com.cyrivio.smaiver.util.CustomSerializer;
import com.cyrivio.smaiver.util.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

    /**
     * Day ids 1 to 7, the whole week: the second test shows ids 2 to 6 rendered as "Ma - Sá". An
     * item with these days applies whatever today is.
     */
    private static final String ALL_DAYS = "[{\"id\":1},{\"id\":2},{\"id\":3},{\"id\":4},{\"id\":5},{\"id\":6},{\"id\":7}]";

    @Test
    public void listsADaysHoursByStartTime() throws Exception {
        // Read as the app reads a place from the server: the later item first.
        ParkingPlaceDto place = new CustomSerializer().fromString("{\"scheduleItems\":["
                + "{\"days\":" + ALL_DAYS + ",\"start\":\"1970-01-01T10:00:00+0000\",\"end\":\"1970-01-01T12:00:00+0000\"},"
                + "{\"days\":" + ALL_DAYS + ",\"start\":\"1970-01-01T08:00:00+0000\",\"end\":\"1970-01-01T09:00:00+0000\"}]}",
                ParkingPlaceDto.class);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // Item 1 is the 08:00 to 09:00 UTC range, rendered in local time like the app's text.
        String early = hm.format(place.getScheduleItems().get(1).getStart()) + " - " + hm.format(place.getScheduleItems().get(1).getEnd());
        String late = hm.format(place.getScheduleItems().get(0).getStart()) + " - " + hm.format(place.getScheduleItems().get(0).getEnd());

        String today = Formatter.with(RuntimeEnvironment.getApplication()).todayFormatSchedule(place.getScheduleItems());

        // Only the prefix is compared, because more text follows the ranges. The early range has
        // to come first, even though the JSON lists the later item first.
        assertEquals(early + ", " + late + ", ", today.substring(0, (early + ", " + late + ", ").length()));
    }

    @Test
    public void oneItemWithoutMondayShowsItsDaysWithTheirHours() throws Exception {
        ParkingPlaceDto place = new CustomSerializer().fromString("{\"scheduleItems\":[{\"days\":[{\"id\":2},{\"id\":3},{\"id\":4},{\"id\":5},{\"id\":6}],"
                + "\"start\":\"1970-01-01T09:00:00+0000\",\"end\":\"1970-01-01T13:00:00+0000\"}]}", ParkingPlaceDto.class);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        String hours = hm.format(place.getScheduleItems().get(0).getStart()) + " - " + hm.format(place.getScheduleItems().get(0).getEnd());

        String text = Formatter.with(RuntimeEnvironment.getApplication()).FormatSchedule(place.getScheduleItems());

        // Consecutive days are collapsed into a first - last range before the hours, so five days
        // become "Ma - Sá".
        assertTrue(text, text.startsWith("Ma - Sá " + hours + ", "));
    }
}
