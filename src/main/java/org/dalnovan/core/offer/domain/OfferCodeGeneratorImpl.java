/*
 * JPA entity for an offer-code generator. It names and describes the generator, holds its
 * generator string, optional prefix and maximum use count, and points at the Offer it belongs to.
 * History rows hang off it through a one-to-many list that the history side owns. That list is
 * fully cascaded, so saving or deleting a generator also saves or deletes its histories. Rows and
 * the history collection share the blOffers cache region.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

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

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.RequiredOverride;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE_GENERATOR")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOffers")
@AdminPresentationClass(friendlyName = "OfferCodeGeneratorImpl")
public class OfferCodeGeneratorImpl implements OfferCodeGenerator {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeGenerator", columnName = "GEN_ID")
    protected Long id;

    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Name", order = 100, prominent = true, gridOrder = 100)
    protected String name;

    @Column(name = "DESCR")
    @Text
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Description", order = 200, largeEntry = true)
    protected String description;

    /*
     * Code Generator
     */
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Generator",
            prominent = true, gridOrder = 300, order = 300,
            requiredOverride = RequiredOverride.REQUIRED, defaultValue = "****-****-****",
            tooltip = "OfferCodeGeneratorImpl_Generator_Tooltip")
    protected String generator;

    /**
     * Optional prefix kept in GEN_PREFIX; unlike the generator string, it is not marked required
     * in the admin.
     */
    @Column(name = "GEN_PREFIX")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Prefix",
            order = 600, helpText = "OfferCodeGeneratorImpl_Prefix_Tooltip")
    protected String prefix;

    /**
     * Each generator must reference exactly one Offer (optional = false). Only refresh cascades,
     * so the Offer has to be persisted already before this generator is saved.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Offer",
            order = 2000, prominent = true, gridOrder = 2000)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Offer offer;

    /*
     * Max Use Count
     */
    @Column(name = "MAX_USES")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_MaxUses", order = 5000,
            tooltip = "OfferCodeGeneratorImpl_MaxUses_Tooltip")
    protected Integer maxUses;

    /**
     * mappedBy makes each history's offerCodeGenerator field the owner of the link, so a history
     * added to this list is stored against the generator only if that field is set as well.
     * cascade ALL with orphanRemoval deletes a history row once it is removed from the list.
     * BatchSize 20 loads the history lists of up to 20 generators in one query.
     */
    @OneToMany(mappedBy = "offerCodeGenerator", targetEntity = OfferCodeGeneratorHistoryImpl.class,
            cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "OfferCodeGeneratorImpl_OfferCodeGeneratorHistories",
            excluded = true, readOnly = true)
    protected List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getGenerator() {
        return generator;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public Integer getMaxUses() {
        // Returns null when no limit has been stored; the wrapper type lets the column stay null.
        return maxUses;
    }

    @Override
    public List<OfferCodeGeneratorHistory> getOfferCodeGeneratorHistories() {
        // Returns the managed list itself, so cascade and orphan removal act on changes made to
        // it.
        return offerCodeGeneratorHistories;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setGenerator(final String generator) {
        this.generator = generator;
    }

    @Override
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public void setMaxUses(final Integer maxUses) {
        this.maxUses = maxUses;
    }

    @Override
    public void setOfferCodeGeneratorHistories(final List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories) {
        // Stores the given list reference as it is.
        this.offerCodeGeneratorHistories = offerCodeGeneratorHistories;
    }
}
