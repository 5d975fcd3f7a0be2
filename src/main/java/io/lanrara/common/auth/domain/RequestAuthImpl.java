/*
 * Persists an authentication link in T_REQUEST_AUTH. The site type, purpose and channel are kept
 * as their string codes and converted to and from the enum types through EnumTypeUtil on every get
 * and set. This is why the DAO's queries compare plain strings. There is no id setter, and the id
 * is assigned through the IdGenerator annotation.
 */
package io.lanrara.common.auth.domain;

import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An authentication link sent to a user (table T_REQUEST_AUTH).
 */
@Entity
@Table(name = "T_REQUEST_AUTH")
@Description(name = "인증 요청", comment = "사용자에게 발송한 인증 링크")
public class RequestAuthImpl implements RequestAuth {

    private static final long serialVersionUID = 1L;

    /**
     * Sequence id; the DAO sorts on it in descending order to pick the newest link for a code.
     */
    @Id
    @IdGenerator(value = "RequestAuthImpl", columnName = "REQUEST_AUTH_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    @Column(name = "SITE_TYPE")
    @Description(name = "사이트 유형")
    protected String siteType;

    @Column(name = "AUTH_TYPE")
    @Description(name = "인증 유형")
    protected String authType;

    @Column(name = "USER_NAME")
    @Description(name = "아이디")
    protected String userName;

    /**
     * The e-mail address or phone number the link was sent to, matching the notification type.
     */
    @Column(name = "TARGET")
    @Description(name = "발송 대상", comment = "이메일 주소 또는 전화번호")
    protected String target;

    @Column(name = "NOTIFICATION_TYPE")
    @Description(name = "발송 방법")
    protected String notificationType;

    /**
     * Must not be null and is indexed, since lookups go by this value.
     */
    @Column(name = "ENCODED_URL", nullable = false)
    @IndexField
    @Description(name = "인증 코드")
    protected String encodedUrl;

    /**
     * Issue time; the getTimeToUseEncodedUrl minutes during which the link can be used count from
     * here.
     */
    @Column(name = "TOUCHED_DATE")
    @Description(name = "발급 일시")
    protected LocalDateTime touchedDate;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public SiteType getSiteType() {
        return EnumTypeUtil.getEnumType(SiteType.class, siteType);
    }

    @Override
    public void setSiteType(SiteType siteType) {
        this.siteType = EnumTypeUtil.getType(siteType);
    }

    @Override
    public AuthType getAuthType() {
        return EnumTypeUtil.getEnumType(AuthType.class, authType);
    }

    @Override
    public void setAuthType(AuthType authType) {
        // Purpose code, such as the code of GUEST_ORDER or FIND_CUSTOMER as set by the service.
        this.authType = EnumTypeUtil.getType(authType);
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public NotificationType getNotificationType() {
        return EnumTypeUtil.getEnumType(NotificationType.class, notificationType);
    }

    @Override
    public void setNotificationType(NotificationType notificationType) {
        // Channel code; the service also puts it, lower-cased, at the start of the message
        // template alias.
        this.notificationType = EnumTypeUtil.getType(notificationType);
    }

    @Override
    public String getEncodedUrl() {
        return encodedUrl;
    }

    @Override
    public void setEncodedUrl(String encodedUrl) {
        this.encodedUrl = encodedUrl;
    }

    @Override
    public LocalDateTime getTouchedDate() {
        return touchedDate;
    }

    @Override
    public void setTouchedDate(LocalDateTime touchedDate) {
        this.touchedDate = touchedDate;
    }
}
