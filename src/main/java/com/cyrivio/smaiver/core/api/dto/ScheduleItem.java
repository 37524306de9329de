package com.cyrivio.smaiver.core.api.dto;

import java.util.Date;
import java.util.List;

/**
 * Opening hours on some days of the week. Only the time of day of start and end counts.
 */
public class ScheduleItem {
    private List<DayDto> days;
    private Date start;
    private Date end;

    public List<DayDto> getDays() {
        return days;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }
}
