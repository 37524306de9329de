package com.cyrivio.smaiver.core.api.dto;

/**
 * A scanned activation code, as the server reads it.
 */
public class QrCodeDto {
    private String code;

    public QrCodeDto(String qr) {
        this.code = qr;
    }

    public String getCode() {
        return code;
    }
}
