package io.lanrara.common.auth.service;

import io.lanrara.common.auth.dao.RequestAuthDao;
import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Base64;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Issues authentication links and sends them through {@link NotifyService}: the message's
 * template alias is the channel's code in lower case, '_' and the purpose in lower camel case with
 * "Auth" (e.g. "email_guestOrderAuth"); its endpoint type is "REQUEST_AUTH_", the purpose's code,
 * '_' and the channel's code; the template gets the user name, the code of the link
 * ("encodedUrl") and the minutes it can be used ("timeToUse").
 */
@Service("rcmRequestAuthService")
public class RequestAuthServiceImpl implements RequestAuthService {

    /**
     * One generator shared by all calls and threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    @Resource(name = "rcmRequestAuthDao")
    protected RequestAuthDao requestAuthDao;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    /**
     * The minutes a link can be used (setting "request.auth.time.to.use", 30 when not set).
     */
    @Value("${request.auth.time.to.use:30}")
    protected int timeToUseEncodedUrl;

    @Override
    @Transactional("rcmTransactionManager")
    public RequestAuth requestGuestOrderUrl(SiteType siteType, String userName, String target, NotificationType notificationType) {
        return request(siteType, AuthType.GUEST_ORDER, userName, target, notificationType);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public RequestAuth requestPasswordChangeUrl(SiteType siteType, String userName, String target, NotificationType notificationType) {
        // The password change link uses the FIND_CUSTOMER purpose, so its template alias and
        // endpoint type are built from that code.
        return request(siteType, AuthType.FIND_CUSTOMER, userName, target, notificationType);
    }

    @Override
    public RequestAuth findRequestAuthByUrl(SiteType siteType, AuthType authType, String encodedUrl) {
        // A blank code never reaches the query. The link is returned whatever its age, so callers
        // must check touchedDate against getTimeToUseEncodedUrl.
        if (StringUtils.isBlank(encodedUrl)) {
            return null;
        }
        return requestAuthDao.readRequestAuthByUrl(EnumTypeUtil.getType(siteType), EnumTypeUtil.getType(authType), encodedUrl);
    }

    @Override
    public int getTimeToUseEncodedUrl() {
        return timeToUseEncodedUrl;
    }

    /**
     * Issues the link and sends it; null when there is no target to send it to.
     */
    protected RequestAuth request(SiteType siteType, AuthType authType, String userName, String target, NotificationType notificationType) {
        // Without a target or a channel, no link is stored and nothing is sent. The user name and
        // site type are not checked.
        if (StringUtils.isBlank(target) || notificationType == null) {
            return null;
        }
        RequestAuth requestAuth = requestAuthDao.create();
        requestAuth.setSiteType(siteType);
        requestAuth.setAuthType(authType);
        requestAuth.setUserName(userName);
        requestAuth.setTarget(target);
        requestAuth.setNotificationType(notificationType);
        requestAuth.setEncodedUrl(generateCode());
        // The issue time is the moment of creation, and the usable period counts from here.
        requestAuth.setTouchedDate(LocalDateTime.now());
        // Continues with the merged instance, so the message carries the stored code.
        requestAuth = requestAuthDao.save(requestAuth);

        // Sent after the save, inside the caller's transaction. If notify throws an unchecked
        // exception, the transaction rolls back and the link is not kept. The site id is null
        // outside a request.
        MessageDTO message = new MessageDTO(notificationType, getCurrentSiteId())
                .withRecipient(notificationType, userName, target)
                .withTemplateAlias(notificationType.getType().toLowerCase() + "_" + StringUtil.toLowerCamelCase(authType.getType(), null, "_") + "Auth")
                .withEndpointType("REQUEST_AUTH_" + authType.getType() + "_" + notificationType.getType())
                .addModelMap("userName", userName)
                .addModelMap("encodedUrl", requestAuth.getEncodedUrl())
                .addModelMap("timeToUse", timeToUseEncodedUrl);
        notifyService.notify(message);
        return requestAuth;
    }

    /**
     * A code that cannot be guessed, fit for a URL.
     */
    protected String generateCode() {
        // 32 random bytes (256 bits). URL-safe Base64 without padding turns them into 43
        // characters.
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Long getCurrentSiteId() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // Null when the thread has no request context.
        return context == null ? null : context.getCurrentSiteId();
    }
}
