package io.lanrara.common.auth.domain;

import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;

import java.time.LocalDateTime;

/**
 * An authentication link sent to a user: what it is for, on which kind of site, for which user,
 * where it was sent (and how), the code that the link carries, and when it was issued (it can be
 * used for a limited time after that).
 */
public interface RequestAuth extends EssentialEntity {

    SiteType getSiteType();

    void setSiteType(SiteType siteType);

    AuthType getAuthType();

    void setAuthType(AuthType authType);

    String getUserName();

    void setUserName(String userName);

    /**
     * An e-mail address or a phone number, depending on the notification type.
     */
    String getTarget();

    void setTarget(String target);

    NotificationType getNotificationType();

    void setNotificationType(NotificationType notificationType);

    /**
     * The code that the link carries.
     */
    String getEncodedUrl();

    void setEncodedUrl(String encodedUrl);

    /**
     * When the link was issued.
     */
    LocalDateTime getTouchedDate();

    void setTouchedDate(LocalDateTime touchedDate);
}
