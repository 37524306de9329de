/*
 * Two vehicle kinds a rental or parking place can involve.
 */
package com.cyrivio.smaiver.core.api.dto.enums;

public enum VehicleType {
    BICICLE,CAR;
}
