package com.cyrivio.smaiver.core.api.dto;

/**
 * A stored card of the user. The card type is "VISA", "MC" or "AMEX".
 */
public class PaymentMethod {
    private Long id;
    private String lastDigits;
    private Integer expityMonth;
    private Integer expiryYear;
    private String cardHolder;
    private String cardType;

    public Long getId() {
        return id;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public Integer getExpityMonth() {
        return expityMonth;
    }

    public Integer getExpiryYear() {
        return expiryYear;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCardType() {
        return cardType;
    }
}
