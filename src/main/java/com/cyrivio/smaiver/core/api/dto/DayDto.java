/*
 * Holds one day entry, an id plus a DayOfWeekEnum value, with plain getters and setters.
 */
package com.cyrivio.smaiver.core.api.dto;

import com.cyrivio.smaiver.core.api.dto.enums.DayOfWeekEnum;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching field here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DayDto {
    private Long id;
    private DayOfWeekEnum value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DayOfWeekEnum getValue() {
        return value;
    }

    public void setValue(DayOfWeekEnum value) {
        this.value = value;
    }
}
