/*
 * Reads and writes offer-related entities through the platform entity manager. Factory methods
 * hand out new offers, candidate offers, adjustments and cross-references. Save and delete methods
 * persist, archive or remove them, and read methods load offers by id, alias or time-window rules.
 * The time-window queries take their reference instant from
 * getCurrentDateAfterFactoringInDateResolution, which is inherited from the implemented
 * interfaces, and the class keeps the date resolution and cached date as mutable state exposed
 * through getters and a setter. Every criteria query here is flagged cacheable in the shared
 * query.Offer region.
 */
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.OrderOfferInfoXrefImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.common.persistence.EntityConfiguration;
import org.dalnovan.core.offer.domain.CandidateFulfillmentGroupOffer;
import org.dalnovan.core.offer.domain.CandidateItemOffer;
import org.dalnovan.core.offer.domain.CandidateOrderOffer;
import org.dalnovan.core.offer.domain.FulfillmentGroupAdjustment;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderItemAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.offer.service.type.OfferType;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

/**
 * Registered as the Spring repository bean blOfferDao with em and entityConfiguration injected by
 * resource name; as a default singleton, its cachedDate is shared by all callers.
 */
@Repository("blOfferDao")
public class OfferDaoImpl implements OfferDao, CachedDateDao {

    /**
     * Date resolution in nanoseconds: 10,000,000,000 ns is 10 seconds.
     */
    protected Long currentDateResolutionNano = 10000000000L;
    /**
     * Set once when the bean is built and replaced only through setCachedDate.
     */
    protected LocalDateTime cachedDate = LocalDateTime.now();
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;
    /**
     * Used by delete(OfferInfo) to resolve the concrete entity class registered under the
     * OfferInfo interface name.
     */
    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;

    @Override
    public Offer create() {
        // Each create method passes the domain interface to em.create, so no concrete entity class
        // is named here.
        return em.create(Offer.class);
    }

    @Override
    public OfferInfo createOfferInfo() {
        return em.create(OfferInfo.class);
    }

    @Override
    public CandidateOrderOffer createCandidateOrderOffer() {
        return em.create(CandidateOrderOffer.class);
    }

    @Override
    public CandidateItemOffer createCandidateItemOffer() {
        return em.create(CandidateItemOffer.class);
    }

    @Override
    public CandidateFulfillmentGroupOffer createCandidateFulfillmentGroupOffer() {
        return em.create(CandidateFulfillmentGroupOffer.class);
    }

    @Override
    public OrderItemAdjustment createOrderItemAdjustment() {
        return em.create(OrderItemAdjustment.class);
    }

    @Override
    public OrderItemPriceDetailAdjustment createOrderItemPriceDetailAdjustment() {
        return em.create(OrderItemPriceDetailAdjustment.class);
    }

    @Override
    public OrderAdjustment createOrderAdjustment() {
        return em.create(OrderAdjustment.class);
    }

    @Override
    public FulfillmentGroupAdjustment createFulfillmentGroupAdjustment() {
        return em.create(FulfillmentGroupAdjustment.class);
    }

    @Override
    public void delete(final Offer offer) {
        // Soft delete: the offer row stays and is only flagged archived, then merged so that a
        // detached offer is updated too; the merged copy is not returned.
        offer.setArchived(true);
        em.merge(offer);
    }

    @Override
    public void delete(OfferInfo offerInfo) {
        // remove only accepts a managed instance, so a detached OfferInfo is first reloaded by its
        // id through the configured entity class; find returns null when no row has that id.
        if (!em.contains(offerInfo)) {
            offerInfo = (OfferInfo) em.find(entityConfiguration.lookupEntityClass(OfferInfo.class.getName()), offerInfo.getId());
        }
        em.remove(offerInfo);
    }

    @Override
    public Offer save(final Offer offer) {
        // merge returns the managed copy, and callers must keep using the returned instance rather
        // than the argument.
        return em.merge(offer);
    }

    @Override
    public OfferInfo save(final OfferInfo offerInfo) {
        // A managed info is merged; an unmanaged one is persisted and flushed at once, so the
        // insert and any constraint error happen before the method returns the same instance.
        if (em.contains(offerInfo)) {
            return em.merge(offerInfo);
        } else {
            em.persist(offerInfo);
            em.flush();
            return offerInfo;
        }
    }

    @Override
    public List<Offer> readAllOffers() {
        // Runs the named query BC_READ_ALL_OFFERS and returns its untyped result list as
        // List<Offer> without checks.
        final Query query = em.createNamedQuery("BC_READ_ALL_OFFERS");
        return query.getResultList();
    }

    @Override
    public Offer readOfferById(final Long offerId) {
        // Returns null when no offer has this id; findOfferById does exactly the same lookup.
        return em.find(OfferImpl.class, offerId);
    }

    @Override
    public List<Offer> readOffersByAutomaticDeliveryType() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Offer> criteria = builder.createQuery(Offer.class);
        Root<OfferImpl> root = criteria.from(OfferImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // Time window: availableAt must lie more than a second before now, and availableUntil must
        // be null or more than a second after now. For now = 12:00:00, an offer starting 11:59:58
        // and ending 12:00:05 matches, while one starting 11:59:59.5 does not.
        LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();
        restrictions.add(builder.lessThan(root.get("availableAt").as(LocalDateTime.class), now.minusSeconds(1)));
        restrictions.add(builder.or(
                builder.isNull(root.get("availableUntil")),
                builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), now.plusSeconds(1))
        ));
        // Only offers flagged automaticallyAdded are kept; where combines all three predicates
        // with AND.
        restrictions.add(builder.equal(root.get("automaticallyAdded"), true));
        criteria.where(restrictions.toArray(new Predicate[]{}));

        TypedQuery<Offer> query = em.createQuery(criteria);
        // Results go to the Hibernate query cache region query.Offer, which every criteria query
        // in this class shares.
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Offer");

        return query.getResultList();
    }

    @Override
    public Offer findOfferById(final Long id) {
        return em.find(OfferImpl.class, id);
    }

    @Override
    public OfferInfo findOfferInfoById(final Long offerInfoId) {
        // Looks up by the concrete OfferInfoImpl class, unlike delete(OfferInfo), which resolves
        // the class through entityConfiguration.
        return em.find(OfferInfoImpl.class, offerInfoId);
    }

    @Override
    public void delete(final OrderOfferInfoXref orderOfferInfoXref) {
        // The cross-reference is removed as given; unlike delete(OfferInfo), a detached instance
        // is not reloaded first.
        em.remove(orderOfferInfoXref);
    }

    @Override
    public Offer findOfferByAlias(final String alias, final boolean activeOnly) {
        // With activeOnly, a cacheable criteria query matches on alias; otherwise a native SQL
        // query on t_offer.alias_key runs without cache hints. Both branches reduce the result
        // list to one offer through CollectionUtil.getElement.
        if (activeOnly) {
            CriteriaBuilder builder = em.getCriteriaBuilder();
            CriteriaQuery<Offer> criteria = builder.createQuery(Offer.class);
            Root<OfferImpl> root = criteria.from(OfferImpl.class);
            criteria.select(root);
            List<Predicate> restrictions = new ArrayList<>();
            restrictions.add(builder.equal(root.get("alias"), alias));
            criteria.where(restrictions.toArray(new Predicate[]{}));
            TypedQuery<Offer> query = em.createQuery(criteria);
            query.setHint(QueryHints.HINT_CACHEABLE, true);
            query.setHint(QueryHints.HINT_CACHE_REGION, "query.Offer");
            return CollectionUtil.getElement(query.getResultList());
        } else {
            final String sql = "select * from t_offer where alias_key = :ALIAS";
            // Rows map directly to OfferImpl, and the alias is bound as a named parameter rather
            // than concatenated into the SQL.
            final Query query = em.createNativeQuery(sql, OfferImpl.class);
            query.setParameter("ALIAS", alias);
            return CollectionUtil.getElement(query.getResultList());
        }
    }

    @Override
    public void deleteOrderAdjustment(final OrderAdjustment adjustment) {
        // unlinks the adjustment from its order rather than removing the entity
        adjustment.setOrder(null);
        // The merge writes the cleared order back even when the adjustment is detached.
        em.merge(adjustment);
    }

    @Override
    public OrderOfferInfoXref createOrderOfferInfoXref() {
        return em.create(OrderOfferInfoXref.class);
    }

    @Override
    public List<Offer> getFulfillmentOffers(final FulfillmentOfferType fulfillmentOfferType, final Boolean automaticallyAdded) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Offer> criteria = builder.createQuery(Offer.class);
        Root<OfferImpl> root = criteria.from(OfferImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // Uses the same time window as readOffersByAutomaticDeliveryType, narrowed to
        // fulfillment-group offers of the requested fulfillment type.
        LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();
        restrictions.add(builder.lessThan(root.get("availableAt").as(LocalDateTime.class), now.minusSeconds(1)));
        restrictions.add(builder.or(
                builder.isNull(root.get("availableUntil")),
                builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), now.plusSeconds(1))
        ));
        restrictions.add(builder.equal(root.get("type"), OfferType.FULFILLMENT_GROUP.getType()));
        // fulfillmentOfferType is dereferenced here, so a null argument throws
        // NullPointerException.
        restrictions.add(builder.equal(root.get("fulfillmentOfferType"), fulfillmentOfferType.getType()));
        // A null automaticallyAdded drops this filter so both automatic and manual offers match,
        // while TRUE or FALSE restricts the results to that value.
        if (automaticallyAdded != null) {
            restrictions.add(builder.equal(root.get("automaticallyAdded"), automaticallyAdded));
        }

        criteria.where(restrictions.toArray(new Predicate[]{}));

        TypedQuery<Offer> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Offer");

        return query.getResultList();
    }

    @Override
    public List<OrderOfferInfoXref> getOrderOfferInfoXrefs(final Long offerInfoId, final Long orderId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderOfferInfoXref> criteria = builder.createQuery(OrderOfferInfoXref.class);
        Root<OrderOfferInfoXrefImpl> root = criteria.from(OrderOfferInfoXrefImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // Matches only cross-references that link this exact offer info and this exact order,
        // navigating both associations to their ids.
        restrictions.add(builder.equal(root.get("offerInfo").get("id"), offerInfoId));
        restrictions.add(builder.equal(root.get("order").get("id"), orderId));

        criteria.where(restrictions.toArray(new Predicate[]{}));

        TypedQuery<OrderOfferInfoXref> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Offer");

        return query.getResultList();
    }

    /**
     * No setter exists for the resolution, so it stays 10 seconds unless a subclass changes the
     * protected field.
     */
    public Long getCurrentDateResolutionNano() {
        return currentDateResolutionNano;
    }

    public LocalDateTime getCachedDate() {
        return cachedDate;
    }

    /**
     * Replaces the cachedDate seen by every caller of this singleton bean.
     */
    public void setCachedDate(final LocalDateTime cachedDate) {
        this.cachedDate = cachedDate;
    }
}
