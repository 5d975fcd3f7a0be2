/*
 * Maps the configuration of an offer code generator as a JPA entity in table
 * T_OFFER_CODE_GENERATOR. It holds a name, a description, a generator pattern, a prefix, an
 * optional use limit and the offer it belongs to. It also owns the list of history rows recording
 * notifications sent for it. Lombok generates all accessors, and the admin annotations control how
 * each field appears in forms and grids. Deleting a generator cascades to its history rows, as the
 * collection mapping at the end shows.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.RestrictOnDelete;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The restrictOnDelete setting points at the offerCodeGenerator property of the reward entity,
 * which ties deletion of a generator to rewards that refer to it.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE_GENERATOR")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOffers")
@AdminPresentationClass(
        friendlyName = "OfferCodeGeneratorImpl",
        restrictOnDelete = @RestrictOnDelete(entityClassName = "io.lanrara.crm.reward.domain.RewardImpl", property = "offerCodeGenerator")
)
public class OfferCodeGeneratorImpl implements OfferCodeGenerator {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeGenerator", columnName = "GEN_ID")
    protected Long id;

    @Column(name = "NAME")
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorImpl_Name",
            order = 100,
            prominent = true,
            gridOrder = 100
    )
    protected String name;

    @Column(name = "DESCR")
    @Text
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorImpl_Description",
            order = 200,
            largeEntry = true)
    protected String description;

    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorImpl_Generator",
            prominent = true, gridOrder = 300, order = 300,
            requiredOverride =  RequiredOverride.REQUIRED,
            defaultValue = "****-****-****",
            tooltip = "OfferCodeGeneratorImpl_Generator_Tooltip"
    )
    protected String generator;

    @Column(name = "GEN_PREFIX")
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorImpl_Prefix",
            order = 600,
            helpText = "OfferCodeGeneratorImpl_Prefix_Tooltip"
    )
    protected String prefix;

    /**
     * Every generator must belong to an offer. Only REFRESH cascades, so saving or deleting a
     * generator leaves the offer row untouched.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorImpl_Offer",
            order = 2000, prominent = true, gridOrder = 2000)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Offer offer;

    /**
     * A boxed Integer, so it can be null when no limit has been entered, distinct from an explicit
     * 0.
     */
    @Column(name = "MAX_USES")
    @AdminPresentation(
            friendlyName = "OfferCodeGeneratorImpl_MaxUses",
            order = 5000,
            tooltip = "OfferCodeGeneratorImpl_MaxUses_Tooltip"
            )
    protected Integer maxUses;

    /**
     * This is the inverse side of OfferCodeGeneratorHistoryImpl.offerCodeGenerator, which owns the
     * GEN_ID join column, so each history must have its generator set to be linked. With cascade
     * ALL plus orphanRemoval, dropping an entry from this list deletes that history row, and
     * deleting the generator deletes all of them. BatchSize 20 lets Hibernate load the histories
     * of up to 20 generators in one query. The list has no initializer, so it is null on a newly
     * constructed generator until it is set.
     */
    @OneToMany(mappedBy = "offerCodeGenerator", targetEntity = OfferCodeGeneratorHistoryImpl.class,
            cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @BatchSize(size = 20)
    @AdminPresentationCollection(
            friendlyName = "OfferCodeGeneratorImpl_OfferCodeGeneratorHistories",
            excluded = true, readOnly = true
    )
    protected List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories;

}
