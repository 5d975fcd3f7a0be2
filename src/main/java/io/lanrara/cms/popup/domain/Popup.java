package io.lanrara.cms.popup.domain;

import io.lanrara.cms.popup.service.type.PopupType;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A popup shown on the storefront: its content, where and how it shows, the period it is shown
 * in, and an optional rule on the request (time, request, category, product) that decides
 * whether it shows.
 */
public interface Popup extends Serializable {

    Long getId();

    String getName();

    String getAlias();

    String getTitle();

    String getContent();

    String getLinkUrl();

    PopupType getPopupType();

    ScreenPositionType getScreenPositionType();

    Integer getWidth();

    Integer getHeight();

    Integer getPriority();

    Boolean getActive();

    LocalDateTime getAvailableAt();

    LocalDateTime getAvailableUntil();

    /**
     * Rule expression evaluated on the request's variables; blank for every request.
     */
    String getMatchRule();

    /**
     * Active and inside its period at the given time.
     */
    default boolean isAvailable(LocalDateTime now) {
        // The start is inclusive and the end exclusive; a null bound is open. A popup available
        // until 10:00 is no longer shown at 10:00. A null active flag counts as inactive.
        return Boolean.TRUE.equals(getActive())
                && (getAvailableAt() == null || !getAvailableAt().isAfter(now))
                && (getAvailableUntil() == null || getAvailableUntil().isAfter(now));
    }

}
