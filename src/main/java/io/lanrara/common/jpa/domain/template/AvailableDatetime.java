package io.lanrara.common.jpa.domain.template;

import java.time.LocalDateTime;

/**
 * Template of an entity valid in a period: adds availableAt (AVAILABLE_AT, inclusive; none: from
 * always) and availableUntil (AVAILABLE_UNTIL, exclusive; none: for ever).
 */
public interface AvailableDatetime {

    @TemplateColumn("AVAILABLE_AT")
    default LocalDateTime getAvailableAt() {
        return TemplateFields.get(this, "availableAt");
    }

    default void setAvailableAt(LocalDateTime availableAt) {
        TemplateFields.set(this, "availableAt", availableAt);
    }

    @TemplateColumn("AVAILABLE_UNTIL")
    default LocalDateTime getAvailableUntil() {
        return TemplateFields.get(this, "availableUntil");
    }

    default void setAvailableUntil(LocalDateTime availableUntil) {
        TemplateFields.set(this, "availableUntil", availableUntil);
    }

    /**
     * Whether the given time lies in the period.
     */
    default boolean isAvailable(LocalDateTime now) {
        LocalDateTime at = getAvailableAt();
        LocalDateTime until = getAvailableUntil();
        // The start is inclusive and the end exclusive. With at 10:00 and until 12:00, 10:00 is in
        // the period and 12:00 is not. now must not be null while either bound is set.
        return (at == null || !at.isAfter(now)) && (until == null || until.isAfter(now));
    }

    /**
     * This is the same as isAvailableNow; both use the system clock at the time of the call.
     */
    default boolean isAvailable() {
        return isAvailable(LocalDateTime.now());
    }

    /**
     * Whether now lies in the period.
     */
    default boolean isAvailableNow() {
        return isAvailable(LocalDateTime.now());
    }
}
