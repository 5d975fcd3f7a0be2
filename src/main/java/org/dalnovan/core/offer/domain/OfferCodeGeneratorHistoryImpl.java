/*
 * JPA entity for one history row of an offer-code generator, recording the notification type and
 * recipient against a required generator link. The notification type is stored as its string code
 * and converted back to NotificationType through EnumTypeUtil on read, so the column and the type
 * line up only through getType. Every mapped field here is read-only in the admin presentation,
 * and a merge override makes the property path created.createdAt a prominent grid column.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;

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
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE_GENERATOR_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOffers")
@AdminPresentationClass(friendlyName = "OfferCodeGeneratorHistoryImpl")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "created.createdAt", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 1000)
        })
)
public class OfferCodeGeneratorHistoryImpl implements OfferCodeGeneratorHistory {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeGeneratorHistory", columnName = "HISTORY_ID")
    protected Long id;

    // optional = false makes the generator link mandatory. The REFRESH cascade reloads the
    // generator when this row is refreshed, but persisting or deleting a history never touches the
    // generator. This side owns the GEN_ID foreign key that the generator's history list maps by.
    @ManyToOne(targetEntity = OfferCodeGeneratorImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "GEN_ID")
    @IndexField
    @AdminPresentation(friendlyName = "OfferCodeGeneratorHistoryImpl_OfferCodeGenerator",
            order = 100, prominent = true, gridOrder = 100, readOnly = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected OfferCodeGenerator offerCodeGenerator;

    // Holds the type code string from NotificationType.getType(), which the admin shows as a
    // selectable NotificationType enumeration.
    @Column(name = "NOTIFICATION_TYPE")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorHistoryImpl_NotificationType",
            readOnly = true, prominent = true, gridOrder = 200, order = 200,
            broadleafEnumeration = "io.lanrara.common.notification.service.type.NotificationType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    protected String notificationType;

    @Column(name = "RECIPIENT")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorHistoryImpl_Recipient",
            readOnly = true, prominent = true, gridOrder = 300, order = 300)
    protected String recipient;

    @Override
    public NotificationType getNotificationType() {
        // Resolves the stored code back to a NotificationType through EnumTypeUtil; the cast
        // narrows that utility's general return type.
        return (NotificationType) EnumTypeUtil.getEnumType(NotificationType.class, notificationType);
    }

    @Override
    public void setNotificationType(NotificationType notificationType) {
        // Null clears the column rather than calling getType on a null reference.
        if (notificationType == null) {
            this.notificationType = null;
        } else {
            this.notificationType = notificationType.getType();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public OfferCodeGenerator getOfferCodeGenerator() {
        return offerCodeGenerator;
    }

    @Override
    public String getRecipient() {
        return recipient;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setOfferCodeGenerator(final OfferCodeGenerator offerCodeGenerator) {
        this.offerCodeGenerator = offerCodeGenerator;
    }

    @Override
    public void setRecipient(final String recipient) {
        this.recipient = recipient;
    }
}
