/*
 * Turns schedules, durations, prices and vehicle lists into display text, with labels taken from
 * Android string resources. Instances come from with(context) and hold the context used for those
 * lookups; the static methods need none. Schedule text flows through todayFormatSchedule or
 * FormatSchedule into dayScheduleFormat. That method picks the items for one day id (1 Monday to 7
 * Sunday, as in getDayOfWeek), sorts them by start, joins their ranges, and appends an open or
 * closed label. Three static date formats are shared by every instance and static method.
 */
package com.cyrivio.smaiver.util;

import android.content.Context;

import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.api.dto.DayDto;
import com.cyrivio.smaiver.core.api.dto.PricingDto;
import com.cyrivio.smaiver.core.api.dto.ScheduleItem;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Formatter {

    /**
     * These formats use the device's default time zone and locale.
     */
    private static SimpleDateFormat onlyDate =new SimpleDateFormat("dd-MM-yyyy");
    private static SimpleDateFormat onlyTime =new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat onlyTimeHM =new SimpleDateFormat("HH:mm");

    private final Context context;

    public static Formatter with(Context context){
        return new Formatter(context);
    }

    private Formatter(Context context){
        this.context = context;
    }

    /**
     * The text comes from the availableVehicles resource, formatted with the cars count.
     */
    public CharSequence formatAvaliableVehicles(int avaliableBicicles, int avaliableCars) {
        return context.getString(R.string.availableVehicles, avaliableCars);
    }

    public String todayFormatSchedule(List<ScheduleItem> scheduleItems){
        // Calendar numbers Sunday 1 to Saturday 7; subtracting 1 gives Monday 1 to Saturday 6, and
        // Sunday's 0 becomes 7. For example, Wednesday 4 becomes 3.
        Long dayOfWeek = (long)Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 ;
        if(dayOfWeek==0) dayOfWeek=7L;
        return dayScheduleFormat(scheduleItems, dayOfWeek);
    }

    public String FormatSchedule(List<ScheduleItem> scheduleItems){

        StringBuilder sb = new StringBuilder();


        // A single item is shown as one range of days, with its hours taken for its first day.
        if(scheduleItems.size()==1){
            // Exactly seven day entries count as every day. Otherwise the range ends are the first
            // and last entries in the item's own list order, which is not sorted here.
            if(scheduleItems.get(0).getDays().size()==7){
                sb.append(context.getString(R.string.allDays));
                sb.append(" ");
                sb.append(dayScheduleFormat(scheduleItems, 1L)).append("\n");
            }else{
                // Throws on an item with an empty day list, because get(0) is called without a
                // size check.
                sb.append(getDayOfWeek(scheduleItems.get(0).getDays().get(0).getId().intValue()));
                sb.append(" - ");
                sb.append(getDayOfWeek(scheduleItems.get(0).getDays().get(scheduleItems.get(0).getDays().size()-1).getId().intValue()));
                sb.append(" ");
                sb.append(dayScheduleFormat(scheduleItems, scheduleItems.get(0).getDays().get(0).getId())).append("\n");

            }
            return sb.toString();
        }

        // Walks Monday..Saturday, then wraps round to Sunday before stopping
        for (int i = 2; i < 8; i++) {
            Long idDay =(long)i-1;

            if(idDay==0)idDay=7L;

            String daySchedule = dayScheduleFormat(scheduleItems, idDay);
            // A day is listed only when its text does not end with the isClosed label; a day with
            // no items yields that label alone, so it is left out, and an empty schedule list
            // gives an empty string.
            if(!daySchedule.endsWith(context.getString(R.string.isClosed))){
                sb.append(getDayOfWeek(idDay.intValue()));
                sb.append(" ");
                sb.append(daySchedule);
                sb.append("\n");
            }

            // After Sunday is processed with i at 1, i jumps to 8 and the loop's increment ends
            // it.
            if(i==1)i=8;
            // After Saturday (i 7, idDay 6), i becomes 0, then the increment makes it 1, which
            // maps to idDay 0 and so to Sunday 7.
            if(i==7)i=0;
        }
        return sb.toString();
    }

    /**
     * Ids 1 to 7 map to short names from Monday to Sunday; any other id gives an empty string.
     */
    private String getDayOfWeek(int id) {
            switch (id) {
                case 1:  return context.getString(R.string.shortMonday);
                case 2:  return context.getString(R.string.shortTuesday);
                case 3:  return context.getString(R.string.shortWednesday);
                case 4:  return context.getString(R.string.shortThursday);
                case 5:  return context.getString(R.string.shortFriday);
                case 6:  return context.getString(R.string.shortSaturday);
                case 7:  return context.getString(R.string.shortSunday);
            }
            return "";
        }

    private String dayScheduleFormat(List<ScheduleItem> scheduleItems, Long idDay) {
        StringBuilder sb = new StringBuilder();
        Calendar nowCalendar = Calendar.getInstance();
        boolean isOpen = false;

        // An item is added once for each matching entry, so an item that lists the same day twice
        // appears twice.
        List<ScheduleItem> sceduleForDay = new ArrayList<>();
        for(ScheduleItem scheduleItem: scheduleItems){
            for(DayDto day: scheduleItem.getDays()){
                if(day.getId().longValue()==idDay.longValue()){
                    sceduleForDay.add(scheduleItem);
                }
            }
        }

        // Sorts by the zero-padded HH:mm text, so plain string order matches time order.
        Collections.sort(sceduleForDay, new Comparator<ScheduleItem>() {
            @Override
            public int compare(ScheduleItem lhs, ScheduleItem rhs) {
                // Ascending by start time of day: 08:00 lists before 10:00.
                return onlyTimeHM.format(lhs.getStart()).compareTo(onlyTimeHM.format(rhs.getStart()));
            }
        });

        for(ScheduleItem scheduleItem: sceduleForDay){
            Calendar calendarStart=Calendar.getInstance();
            Calendar calendarEnd=Calendar.getInstance();
            try {
                // Round-tripping through HH:mm puts the start, the end and now on the same base
                // date at minute precision, so only the time of day is compared.
                calendarStart.setTime(onlyTimeHM.parse(onlyTimeHM.format(scheduleItem.getStart())));
                calendarEnd.setTime(onlyTimeHM.parse(onlyTimeHM.format(scheduleItem.getEnd())));
                nowCalendar.setTime(onlyTimeHM.parse(onlyTimeHM.format(nowCalendar.getTime())));
                // Both bounds are strict: for 08:00 - 14:00, a current time of 08:00 or 14:00 is
                // closed and 08:01 is open. One matching item is enough to mark the day open.
                if(nowCalendar.getTime().after(calendarStart.getTime()) && nowCalendar.getTime().before(calendarEnd.getTime()) ){
                    isOpen=true;
                }
            } catch (ParseException e) {
                // On a parse failure the item cannot set isOpen, but its range is still appended.
                e.printStackTrace();
            }
            // Each range is followed by ", ", so the label comes after the last comma, as in
            // "08:00 - 14:00, 16:00 - 20:00, " plus the label; with no items the text is the label
            // alone.
            sb.append(formatScheduleItem(scheduleItem)).append(", ");
        }
        int s;
        if(isOpen){
            s = R.string.isOpen;
        }else{
            s = R.string.isClosed;
        }

        sb.append(context.getString(s));

        return sb.toString();
    }

    /**
     * Converts the start and end to HH:mm; for example, 09:30 and 18:00 give "09:30 - 18:00".
     */
    private static String formatScheduleItem(ScheduleItem scheduleItem) {
        String start = onlyTimeHM.format(scheduleItem.getStart());
        String end = onlyTimeHM.format(scheduleItem.getEnd());
        // Only the exact pair 00:00 and 23:59 is shown as "24h".
        if(start.equals("00:00") && end.equals("23:59")){
            return "24h";
        }
        return start + " - " + end;
    }

    /**
     * Joins short day names with no separator, or returns the allDays label for seven entries.
     */
    private String formatWeekdaisSmallString(List<DayDto> days){
        StringBuilder sb = new StringBuilder();

        // Sorts the caller's list in place by id, so the caller sees the new order.
        Collections.sort(days, new Comparator<DayDto>() {
            @Override
            public int compare(DayDto lhs, DayDto rhs) {
                return lhs.getId().compareTo(rhs.getId());
            }
        });

        // The size test counts entries, so seven entries with a repeated id still return allDays.
        if(days.size()==7){
            return context.getString(R.string.allDays);
        }

        for(DayDto day: days){
            switch (day.getId().intValue()){
                case 1:  sb.append(context.getString(R.string.shortMonday));break;
                case 2:  sb.append(context.getString(R.string.shortTuesday));break;
                case 3:  sb.append(context.getString(R.string.shortWednesday));break;
                case 4:  sb.append(context.getString(R.string.shortThursday));break;
                case 5:  sb.append(context.getString(R.string.shortFriday));break;
                case 6:  sb.append(context.getString(R.string.shortSaturday));break;
                case 7:  sb.append(context.getString(R.string.shortSunday));break;
            }
        }
        return sb.toString();
    }

    /**
     * Only the count is used: three vehicles give "3 x " followed by the vehicles label.
     */
    public String formatVechiclesOneLine(List<VehicleDto> vehicles) {
        StringBuilder sb = new StringBuilder();
        sb.append(vehicles.size()).append(" x ");
        sb.append(context.getString(R.string.vehicles));
        return sb.toString();
    }

    /**
     * Returns the pricing's own description text unchanged.
     */
    public String formatPrice(PricingDto pricingDto) {
        return pricingDto.getDescription();
    }

    // count is a number of half hours
    private String countToReadable(int count){
        // A count of 1 uses the halfHour label alone.
        if(count==1){
            return context.getString(R.string.halfHour);
        }
        // Whole hours are count/2 and an odd count picks the hourAndAHalf label: 4 gives "2" plus
        // the hour label, 5 gives "2" plus hourAndAHalf, and each result ends with a space.
        int hours = count/2;
        int minutes = count%2;

        if(minutes==0){
            return hours +" "+ context.getString(R.string.hour)+" ";
        }else{
            return hours +" "+ context.getString(R.string.hourAndAHalf)+" ";
        }
    }

    /**
     * Time left until the date, truncated to whole minutes: 30 seconds ahead shows 0 minutes.
     */
    public String pendingTimeFromNowText(Date date) {

        long mills = date.getTime() - System.currentTimeMillis();

        long seconds = mills/1000;

        long min = seconds/60;

        // Under an hour only minutes are shown; dates already past give negative minutes, which
        // are clamped to 0.
        if(min<60){
            return Math.max(min, 0)+" " + context.getString(R.string.minutes);
        }

        // At an hour or more, 90 minutes ahead gives 1 plus the hours label and 30 plus the
        // minutes label.
        long hours = min/60;
        long minutes = min%60;

        return hours +" "+ context.getString(R.string.hours)+" " + minutes + " " + context.getString(R.string.minutes);


    }

    /**
     * Elapsed time since the date as HH:MM:SS; hours do not wrap at 24, so 26 h 5 m 9 s gives
     * "26:05:09".
     */
    public static String timeFromNow(Date date) {
        long startTime = date.getTime();
        long diffTime = System.currentTimeMillis() - startTime;
        long seconds = diffTime / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long s = seconds % 60;
        long m = minutes % 60;
        return  String.format("%02d:%02d:%02d", hours, m, s);
    }

    /**
     * Same result as the Date overload, but from a start time given in epoch milliseconds.
     */
    public static String timeFromNow(long startTime) {
        long diffTime = System.currentTimeMillis() - startTime;
        long seconds = diffTime / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long s = seconds % 60;
        long m = minutes % 60;
        return  String.format("%02d:%02d:%02d", hours, m, s);
    }

    /**
     * Two decimals followed by a euro sign; String.format uses the default locale, so 3.5 may show
     * as "3.50 €" or "3,50 €".
     */
    public static String formatPrice(double price) {
        return String.format("%.02f €", price);
    }

    /**
     * Uses Date's local-time hour and minute fields, zero-padded to "HH:MM".
     */
    public static String formatTime(Date date) {
        return String.format("%02d:%02d", date.getHours(), date.getMinutes());
    }

    /**
     * Formats as dd-MM-yyyy through the shared static format.
     */
    public static String fromatOnlyDate(Date date) {
        return onlyDate.format(date);
    }

    /**
     * The difference is truncated to whole seconds and cast to int before formatting.
     */
    public static String formatDuration(Date start, Date end) {
        return formatDurationFromSeconds((int)((end.getTime()-start.getTime())/1000));
    }

    /**
     * Pads each part to at least two digits: 3 and 27 give "03/27", while a four-digit year stays
     * four digits.
     */
    public static String formatCardExpityDate(Integer expMonth, Integer expYear) {
        return String.format("%02d/%02d",expMonth,expYear);
    }

    /**
     * Shows hours and minutes only, with seconds dropped: 3725 seconds is 1 h 2 m 5 s and gives
     * "01:02". Hours do not wrap at 24.
     */
    public static String formatDurationFromSeconds(int secondsFromStart) {
        long s = secondsFromStart % 60;
        long m = (secondsFromStart / 60) % 60;
        long h = (secondsFromStart / 60) / 60;
        return String.format("%02d:%02d", h, m);
    }
}
