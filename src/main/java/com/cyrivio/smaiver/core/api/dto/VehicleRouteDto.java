/*
 * Holds one vehicle's route, meaning its id, name, color, type and list of tracking samples.
 * pointInPercent picks a sample by relative time along that list.
 */
package com.cyrivio.smaiver.core.api.dto;

import com.cyrivio.smaiver.core.api.dto.enums.VehicleType;

import java.io.Serializable;
import java.util.List;

public class VehicleRouteDto implements Serializable{
    private long id;
    private String name;
    private String color;
    private VehicleType type;
    List<RentalTrackingDto> trackings;

    private VehicleRouteDto(){}

    /**
     * Returns the last sample whose time is not after first + span × percent/100, or null when
     * there are fewer than two samples. For example, with samples at 0, 2000, 4000 and 10000 ms
     * and percent 25, the target is 2500 ms and the 2000 ms sample is returned. The samples must
     * be in time order, because the loop stops at the first later one.
     */
    public RentalTrackingDto pointInPercent(int percent){
        if(trackings.size() < 2)
            return null;
        RentalTrackingDto firstPoint = trackings.get(0);

        RentalTrackingDto lastPoint = trackings.get(trackings.size() - 1);

        long milis = lastPoint.getTime().getTime() - firstPoint.getTime().getTime();

        long milis2Compare = (long)(firstPoint.getTime().getTime() + milis * (percent / 100.0));

        // Starting from the first sample means a negative percent returns the first sample; a
        // percent above 100 runs to the end and returns the last one.
        RentalTrackingDto preDto = trackings.get(0);
        for (RentalTrackingDto dto:trackings) {
            if(dto.getTime().getTime() > milis2Compare){
                break;
            }
            preDto = dto;
        }

        return preDto;
    }

    public long getId() {
        return id;
    }

    public String getColor(){
        return color;
    }

    public String getName() {
        return name;
    }

    public VehicleType getType() {
        return type;
    }

    public List<RentalTrackingDto> getTrackings() {
        return trackings;
    }
}
