/*
 * Three rental states: RESERVED, STARTED and FINISHED.
 */
package com.cyrivio.smaiver.core.api.dto.enums;

public enum RentalStatus {

    RESERVED, STARTED, FINISHED

}
