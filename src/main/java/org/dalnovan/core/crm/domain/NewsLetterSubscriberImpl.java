/*
 * Persists one newsletter subscriber: an email address, the IP address it came from, a channel and
 * the newsletter it joined. The channel is kept in the CHANNEL_TYPE column as its type string and
 * turned back into a ChannelType in the accessor pair, so only the string reaches the database.
 * The newsLetter field owns the link that NewsLetterImpl's subscribers list maps through mappedBy.
 * The email field carries the admin validation settings for each address.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.type.ChannelType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Entity to load newsletter subscriber
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER_SUBSCRIBER")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCMSElements")
@AdminPresentationClass(friendlyName = "NewsLetterSubscriberImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class NewsLetterSubscriberImpl implements NewsLetterSubscriber {

    /**
     * The key comes from the custom generator class in strategy, keyed by the segment value
     * NewsLetterSubscriberImpl.
     */
    @Id
    @GeneratedValue(generator = "NewsLetterSubscriberId")
    @GenericGenerator(
            name = "NewsLetterSubscriberId",
            strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {
                    @org.hibernate.annotations.Parameter(name = "segment_value", value = "NewsLetterSubscriberImpl"),
                    @org.hibernate.annotations.Parameter(name = "entity_name", value = "org.dalnovan.core.crm.domain.NewsLetterSubscriberImpl")
            }
    )
    @Column(name = "SUBSCRIBER_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    @Column(name = "EMAIL_ADDRESS")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_EmailAddress",
            prominent = true, gridOrder = 100, order = 100,
            requiredOverride = RequiredOverride.REQUIRED,
            validationConfigurations = {
                    @ValidationConfiguration(
                            validationImplementation = "blUniqueValueValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "errorMessage", itemValue = "error.message.duplicated.email.address"),
                                    @ConfigurationItem(itemName = "ONE_TIME_ONLY", itemValue = "true")
                            }
                    ),
                    @ValidationConfiguration(
                            validationImplementation = "blRegexPropertyValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "errorMessage", itemValue = "message.error.regex.email"),
                                    @ConfigurationItem(itemName = "regularExpression", itemValue = "^[_a-zA-Z0-9-]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$")
                            }
                    )
            })
    protected String emailAddress;

    @Column(name = "IP_ADDRESS")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_IpAddress",
            prominent = true,
            gridOrder = 200,
            order = 200)
    protected String ipAddress;

    /**
     * Stored as a plain string rather than the ChannelType object; the accessors below convert in
     * both directions.
     */
    @Column(name = "CHANNEL_TYPE")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_ChannelType",
            prominent = true, gridOrder = 300, order = 300)
    protected String channelType;

    /**
     * This side writes NEWS_LETTER_ID, and a subscriber must have it set to be linked, since
     * NewsLetterImpl's list is the inverse side. The admin form requires it and shows the
     * newsletter's name in the lookup.
     */
    @ManyToOne(targetEntity = NewsLetterImpl.class)
    @JoinColumn(name = "NEWS_LETTER_ID")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_NewsLetter", order = 4000,
            group = "NewsLetterSubscriberImpl_NewsLetter_Group", groupOrder = 4000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected NewsLetter newsLetter;

    /**
     * Get ChannelType
     *
     * @return ChannelType
     */
    @Override
    public ChannelType getChannelType() {
        // A null column gives null; otherwise the stored string is looked up as a ChannelType
        // through getInstance. Setting a type and reading it back therefore goes through that
        // type's getType value.
        return channelType == null ? null : ChannelType.getInstance(ChannelType.class, channelType);
    }

    /**
     * Set ChannelType
     *
     * @param channelType ChannelType
     */
    @Override
    public void setChannelType(ChannelType channelType) {
        // Only the type string is kept, so a null channel clears the column.
        this.channelType = channelType == null ? null : channelType.getType();
    }

    /**
     * Get ID
     *
     * @return ID
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Get EmailAddress
     *
     * @return EmailAddress
     */
    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Get IpAddress
     *
     * @return IpAddress
     */
    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Get NewsLetter
     *
     * @return NewsLetter
     */
    @Override
    public NewsLetter getNewsLetter() {
        return newsLetter;
    }

    /**
     * Set ID
     *
     * @param id ID
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Set EmailAddress
     *
     * @param emailAddress EmailAddress
     */
    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Set IpAddress
     *
     * @param ipAddress IpAddress
     */
    @Override
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Set NewsLetter
     *
     * @param newsLetter NewsLetter
     */
    @Override
    public void setNewsLetter(NewsLetter newsLetter) {
        // Setting this fills NEWS_LETTER_ID at the next flush but does not add the subscriber to
        // the newsletter's subscribers list already in memory.
        this.newsLetter = newsLetter;
    }
}
