/*
 * JPA entity for a newsletter subscription, stored in its own joined-inheritance table and
 * read-write cached in the shared region. It holds the email address, IP address, channel type and
 * a many-to-one link to the newsletter, and that link owns the foreign key. The channel type is
 * stored as its string code and turned back into a ChannelType when read. Admin annotations set
 * the email as required and add-only, and validate it with two configured validators.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.type.ChannelType;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.client.ModifiableType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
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

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER_SUBSCRIBER")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = NewsLetterArticle.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "NewsLetterSubscriberImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class NewsLetterSubscriberImpl implements NewsLetterSubscriber {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "NewsLetterSubscriberId", columnName = "SUBSCRIBER_ID")
    protected Long id;

    @Column(name = "EMAIL_ADDRESS")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_EmailAddress",
            prominent = true, gridOrder = 100,
            order = 100, requiredOverride = RequiredOverride.REQUIRED, modifiableType = ModifiableType.ADD_ONLY,
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation = "blUniqueValueValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "errorMessage", itemValue = "error.message.duplicated.email.address"),
                                    @ConfigurationItem(itemName = "ADD_ONLY", itemValue = "true")
                            }),
                    @ValidationConfiguration(validationImplementation = "blRegexPropertyValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "errorMessage", itemValue = "message.error.regex.email"),
                                    @ConfigurationItem(itemName = "regularExpression", itemValue = "^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$")
                            })
            })
    protected String emailAddress;

    @Column(name = "IP_ADDRESS")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_IpAddress",
            prominent = true, gridOrder = 200,
            order = 200)
    protected String ipAddress;

    /**
     * Holds the ChannelType's string code rather than the object; only getChannelType and
     * setChannelType convert between the two.
     */
    @Column(name = "CHANNEL_TYPE")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_ChannelType",
            prominent = true, gridOrder = 300,
            order = 300)
    protected String channelType;

    /**
     * Owning side of the link back from NewsLetterImpl.subscribers: only this field writes
     * NEWS_LETTER_ID, and the DAO's lookup filters on newsLetter.id through it. REFRESH cascade
     * reloads the newsletter when a subscriber is refreshed.
     */
    @ManyToOne(targetEntity = NewsLetterImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "NEWS_LETTER_ID")
    @AdminPresentation(friendlyName = "NewsLetterSubscriberImpl_NewsLetter",
            order = 4000, group = @AdminPresentationGroup(name = "NewsLetterSubscriberImpl_NewsLetter_Group", order = 4000),
            prominent = true, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected NewsLetter newsLetter;

    /**
     * Rebuilds the type from the stored code on every call through ChannelType.getInstance; a null
     * column gives null.
     */
    @Override
    public ChannelType getChannelType() {
        return channelType == null ? null
                : ChannelType.getInstance(ChannelType.class, this.channelType);
    }

    /**
     * Stores getType(), the code that getChannelType later looks up; a null argument clears the
     * column.
     */
    @Override
    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType == null ? null
                : channelType.getType();
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getEmailAddress() {
        return this.emailAddress;
    }

    @Override
    public String getIpAddress() {
        return this.ipAddress;
    }

    @Override
    public NewsLetter getNewsLetter() {
        return this.newsLetter;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public void setNewsLetter(final NewsLetter newsLetter) {
        this.newsLetter = newsLetter;
    }
}
