package com.cyrivio.smaiver.core.api.dto;

/**
 * The server's answer to a new rental: ok, or the reason it was refused.
 */
public class RentalResponseDTO {
    private boolean ok;
    private String errorMessage;

    public boolean isOk() {
        return ok;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
