/*
 * Holds a start and an end time as a mutable, serializable bean; neither time is required or
 * checked against the other, so either may be null or out of order.
 */
package io.lanrara.common.util.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A period of time: its start and its end.
 */
public class SimplePeriodDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    public SimplePeriodDTO() {
    }

    public SimplePeriodDTO(LocalDateTime availableAt, LocalDateTime availableUntil) {
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    @Override
    public String toString() {
        // A missing side shows as "null", so an empty period prints "null ~ null".
        return availableAt + " ~ " + availableUntil;
    }
}
