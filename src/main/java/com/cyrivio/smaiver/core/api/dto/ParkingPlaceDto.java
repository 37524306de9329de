package com.cyrivio.smaiver.core.api.dto;

import java.util.List;

/**
 * A place where vehicles are taken and left. The group is not in the JSON: the core sets it after
 * loading the groups.
 */
public class ParkingPlaceDto {
    private long id;
    private String name;
    private String description;
    private LocationDto location;
    private List<ScheduleItem> scheduleItems;
    private ParkingGroupDto parkingGroup;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public LocationDto getLocation() {
        return location;
    }

    public List<ScheduleItem> getScheduleItems() {
        return scheduleItems;
    }

    public ParkingGroupDto getParkingGroup() {
        return parkingGroup;
    }

    public void setParkingGroup(ParkingGroupDto parkingGroup) {
        this.parkingGroup = parkingGroup;
    }
}
