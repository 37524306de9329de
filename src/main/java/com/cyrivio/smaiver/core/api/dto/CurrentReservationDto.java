/*
 * Holds whether a reservation is active, its parking name, start and end times and pricing, with
 * no constructors or accessors declared.
 */
package com.cyrivio.smaiver.core.api.dto;

import java.util.Date;

/**
 * Represents current reservation.
 */
public class CurrentReservationDto {
    private boolean active;
    private String parkingName;
    private Date startTime;
    private Date endTime;
    private PricingDto pricing;
}
