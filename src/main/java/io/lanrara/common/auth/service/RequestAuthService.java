package io.lanrara.common.auth.service;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;

/**
 * Authentication links: a link with a one-off code is issued to a user and sent to the user's
 * e-mail address or phone; the user proves who they are by opening it within the time allowed.
 */
public interface RequestAuthService {

    /**
     * Issues a link to look up the user's guest orders and sends it to the target through the
     * channel.
     */
    RequestAuth requestGuestOrderUrl(SiteType siteType, String userName, String target, NotificationType notificationType);

    /**
     * Issues a link to change the user's password and sends it to the target through the channel.
     */
    RequestAuth requestPasswordChangeUrl(SiteType siteType, String userName, String target, NotificationType notificationType);

    /**
     * The link of the kind of site and purpose that carries the code, or null.
     */
    RequestAuth findRequestAuthByUrl(SiteType siteType, AuthType authType, String encodedUrl);

    /**
     * The minutes a link can be used after it was issued.
     */
    int getTimeToUseEncodedUrl();
}
