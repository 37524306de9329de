/*
 * Read-only holder: it has only getters and no setters, so the screens that show a rental cannot
 * change it.
 */
package com.cyrivio.smaiver.core.api.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A finished rental, with one tracked route per vehicle. Serializable: it travels as an intent
 * extra.
 */
public class OldRentalDto implements Serializable {
    private Date startTime;
    private Date endTime;
    /**
     * A plain count of seconds, kept next to the start and end dates instead of being computed
     * from them here.
     */
    private int durationSeconds;
    private List<VehicleRouteDto> routes;
    private double editedPrice;
    private double finalPricee;

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public List<VehicleRouteDto> getRoutes() {
        return routes;
    }

    public double getEditedPrice() {
        return editedPrice;
    }

    public double getFinalPricee() {
        return finalPricee;
    }
}
