package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.type.ChannelType;

/**
 * 뉴스레터 가입자 정보를 담는 엔티티
 *
 */
public interface NewsLetterSubscriber extends EssentialEntity, SiteAware {

    /**
     * Get EmailAddress
     *
     * @return EmailAddress
     */
    String getEmailAddress();

    /**
     * Set EmailAddress
     *
     * @param emailAddress EmailAddress
     */
    void setEmailAddress(String emailAddress);

    /**
     * Get IpAddress
     *
     * @return IpAddress
     */
    String getIpAddress();

    /**
     * Set IpAddress
     *
     * @param ipAddress IpAddress
     */
    void setIpAddress(String ipAddress);

    /**
     * Get ChannelType
     *
     * @return ChannelType
     */
    ChannelType getChannelType();

    /**
     * Set ChannelType
     *
     * @param channelType ChannelType
     */
    void setChannelType(ChannelType channelType);

    /**
     * Get NewsLetter
     *
     * @return NewsLetter
     */
    NewsLetter getNewsLetter();

    /**
     * Set NewsLetter
     *
     * @param newsLetter NewsLetter
     */
    void setNewsLetter(NewsLetter newsLetter);

}
