/*
 * Seven day-of-week constants, listed in order from Monday to Sunday.
 */
package com.cyrivio.smaiver.core.api.dto.enums;

public enum DayOfWeekEnum {
    MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY;
}
