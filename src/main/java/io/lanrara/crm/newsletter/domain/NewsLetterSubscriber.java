/*
 * Describes one email subscription to a newsletter: the address, the recorded IP address and
 * channel type, and the newsletter subscribed to, on top of the EssentialEntity and SiteAware
 * contracts.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.type.ChannelType;

public interface NewsLetterSubscriber extends EssentialEntity, SiteAware {

    String getEmailAddress();

    void setEmailAddress(final String emailAddress);

    String getIpAddress();

    void setIpAddress(final String ipAddress);

    ChannelType getChannelType();

    void setChannelType(final ChannelType channelType);

    NewsLetter getNewsLetter();

    void setNewsLetter(final NewsLetter newsLetter);
}
