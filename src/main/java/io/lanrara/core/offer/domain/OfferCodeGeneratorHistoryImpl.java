/*
 * Maps one history row per notification sent for an offer code generator, as a JPA entity in table
 * T_OFFER_CODE_GENERATOR_HISTORY. Lombok generates most accessors, but the notification type has
 * hand-written ones. Those convert between the NotificationType value exposed to callers and the
 * plain string key held in the column. The admin annotations show every field read-only, so these
 * rows are meant to be listed rather than edited there.
 */
package io.lanrara.core.offer.domain;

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

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.common.presentation.override.PropertyType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE_GENERATOR_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOffers")
@AdminPresentationClass(friendlyName = "OfferCodeGeneratorHistoryImpl")
@AdminPresentationMergeOverrides({
        // Reorders the inherited created.createdAt field in the admin grid: it becomes prominent
        // with grid order 1000, so it sorts after generator (100), notification type (200) and
        // recipient (300).
        @AdminPresentationMergeOverride(name = "created.createdAt",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.PROMINENT, booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.GRIDORDER, intOverrideValue = 1000)
                })
})
public class OfferCodeGeneratorHistoryImpl implements OfferCodeGeneratorHistory {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeGeneratorHistory", columnName = "HISTORY_ID")
    protected Long id;

    // A history row cannot exist without its generator (optional = false). Only REFRESH cascades,
    // so saving or deleting a history row never writes or removes the generator itself.
    @ManyToOne(targetEntity = OfferCodeGeneratorImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "GEN_ID")
    @IndexField
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorHistoryImpl_OfferCodeGenerator",
            order = 100, prominent = true, gridOrder = 100, readOnly = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected OfferCodeGenerator offerCodeGenerator;

    // Kept as the raw type key rather than the enum. The admin layer reads it through the
    // NotificationType enumeration named here, and Java code goes through the converting accessors
    // below.
    @Column(name = "NOTIFICATION_TYPE")
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorHistoryImpl_NotificationType",
            readOnly = true,
            prominent = true,
            gridOrder = 200,
            order = 200,
            broadleafEnumeration = "io.lanrara.common.notification.service.type.NotificationType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
    )
    protected String notificationType;

    @Column(name = "RECIPIENT")
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorHistoryImpl_Recipient",
            readOnly = true,
            prominent = true,
            gridOrder = 300,
            order = 300
    )
    protected String recipient;

    // Replaces the getter Lombok would generate and turns the stored key back into a
    // NotificationType through EnumTypeUtil.
    public NotificationType getNotificationType() {
        return EnumTypeUtil.getEnumType(NotificationType.class, notificationType);
    }

    // Replaces the Lombok setter. A null type clears the column, and any other type stores only
    // its getType() key, which the getter above maps back.
    public void setNotificationType(NotificationType type) {
        if(type==null) {
            this.notificationType = null;
        }else {
            this.notificationType = type.getType();
        }
    }

}
