/*
 * Looks up offers and offer codes, builds the set of offers an order may use, applies them through
 * the item, order and fulfillment-group processors, and records the results on the order.
 * applyOffers wraps the order in a PromotableOrder and resets item price details. It then runs
 * item offers before order offers, synchronizes order adjustments and calls the extension hook.
 * recordAppliedOffers turns the resulting amounts into OrderOfferInfoXref entries, one per offer,
 * and keeps fulfillment-group entries apart from the others. Per-customer and per-code limits are
 * checked against audit counts from OfferAuditService. Customer and candidate offers are handed to
 * their own services.
 */
package org.dalnovan.core.offer.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferContext;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.CandidateOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.offer.service.type.CandidateOfferErrorType;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.core.offer.dao.OfferCodeDao;
import org.dalnovan.core.offer.dao.OfferDao;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferAuditImpl;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.dalnovan.core.offer.domain.OfferItemCriteria;
import org.dalnovan.core.offer.domain.OfferOfferRuleXref;
import org.dalnovan.core.offer.domain.OfferTargetCriteriaXref;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrder;
import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.offer.service.processor.FulfillmentGroupOfferProcessor;
import org.dalnovan.core.offer.service.processor.ItemOfferProcessor;
import org.dalnovan.core.offer.service.processor.OrderOfferProcessor;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The offer service. Offers are applied in their priority order: order-item offers first (as
 * price-detail adjustments of the items), then order offers (as order adjustments, on the
 * subtotal the item offers left); fulfillment-group offers are applied on their own to the
 * fulfillment charges, after these have been priced. The applied offers are recorded on the order
 * as order-offer-info cross references, each with a copy of the offer's terms ({@link OfferInfo})
 * and the amount it took off.
 */
@Service("blOfferService")
public class OfferServiceImpl implements OfferService {

    private static final Logger LOG = LoggerFactory.getLogger(OfferServiceImpl.class);

    @Resource(name = "blOfferDao")
    protected OfferDao offerDao;

    @Resource(name = "blOfferCodeDao")
    protected OfferCodeDao offerCodeDao;

    @Resource(name = "blOrderOfferProcessor")
    protected OrderOfferProcessor orderOfferProcessor;

    @Resource(name = "blItemOfferProcessor")
    protected ItemOfferProcessor itemOfferProcessor;

    @Resource(name = "blFulfillmentGroupOfferProcessor")
    protected FulfillmentGroupOfferProcessor fulfillmentGroupOfferProcessor;

    @Resource(name = "blPromotableItemFactory")
    protected PromotableItemFactory promotableItemFactory;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOfferAuditService")
    protected OfferAuditService offerAuditService;

    @Resource(name = "blOfferServiceExtensionManager")
    protected OfferServiceExtensionManager extensionManager;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmCandidateOfferService")
    protected CandidateOfferService candidateOfferService;

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "blOfferServiceUtilities")
    protected OfferServiceUtilities offerServiceUtilities;

    /**
     * Used only by removeOfferAudits, to build a criteria query over OfferAuditImpl.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Offer findOfferById(Long offerId) {
        return offerDao.findOfferById(offerId);
    }

    @Override
    public List<Offer> findAllOffers() {
        return offerDao.readAllOffers();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Offer save(Offer offer) {
        return offerDao.save(offer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OfferCode saveOfferCode(OfferCode offerCode) {
        return offerCodeDao.save(offerCode);
    }

    /**
     * A matching code takes precedence. The text is tried as an offer alias only when
     * lookupOfferCodeByCode finds no code, which includes a blank code.
     */
    @Override
    public Offer lookupOfferByCode(String code) {
        OfferCode offerCode = lookupOfferCodeByCode(code);
        if (offerCode != null) {
            return offerCode.getOffer();
        }
        return offerDao.findOfferByAlias(code, true);
    }

    @Override
    public OfferCode findOfferCodeById(Long offerCodeId) {
        return offerCodeDao.readOfferCodeById(offerCodeId);
    }

    @Override
    public OfferCode lookupOfferCodeByCode(String code) {
        // A null or blank code returns null without a query. Otherwise the code is trimmed, so "
        // SAVE10 " and "SAVE10" find the same row.
        if (StringUtils.isBlank(code)) {
            return null;
        }
        return offerCodeDao.readOfferCodeByCode(code.trim());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order applyAndSaveOffersToOrder(ApplicableOfferContext context, Order order, boolean save) throws PricingException {
        // Recording is always on here, so new OfferInfo copies are saved through offerDao even
        // when save is false. save decides only whether the order itself goes through
        // orderService.save.
        applyOffers(context, order, true);
        if (save) {
            order = orderService.save(order, false);
        }
        return order;
    }

    /**
     * Applies the item and order offers of the context to the order; with recordOffers the
     * applied offers are recorded on the order (their infos saved), without it the order is only
     * priced.
     */
    protected PromotableOrder applyOffers(ApplicableOfferContext context, Order order, boolean recordOffers) {
        // A new promotable wrapper is built over the current order on every call.
        PromotableOrder promotableOrder = promotableItemFactory.createPromotableOrder(order);
        // Reset before any offer runs, so each run starts from fresh price details. It runs even
        // for a null or empty context.
        itemOfferProcessor.resetPriceDetails(promotableOrder);
        if (context != null && !context.isEmpty()) {
            // Item offers go first, so the order offers on the next line work from the subtotal
            // the item discounts left.
            itemOfferProcessor.applyItemOffers(promotableOrder, context.getApplicableOffers(OfferType.ORDER_ITEM));
            orderOfferProcessor.applyOrderOffers(promotableOrder, context.getApplicableOffers(OfferType.ORDER));
        }
        // Runs on every call, even when no offers were applied.
        orderOfferProcessor.synchronizeOrderAdjustments(promotableOrder);
        // Extension hook after synchronization. Its returned status is ignored.
        extensionManager.getProxy().synchronizeAdjustmentsAndPrices(promotableOrder);
        if (recordOffers) {
            // Amounts are read back from the order's adjustments rather than from promotableOrder.
            // false selects the non-fulfillment-group cross references.
            recordAppliedOffers(order, collectItemAndOrderAmounts(order), false);
        }
        return promotableOrder;
    }

    /**
     * What each applied item offer took off each item, and each order offer off the order (under
     * a null item id).
     */
    protected Map<Offer, Map<Long, Money>> collectItemAndOrderAmounts(Order order) {
        // LinkedHashMap keeps offers in the order they are first met: item offers in item and
        // price-detail order, then order offers.
        Map<Offer, Map<Long, Money>> amounts = new LinkedHashMap<>();
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            for (OrderItemPriceDetail detail : CollectionUtils.emptyIfNull(orderItem.getOrderItemPriceDetails())) {
                for (OrderItemPriceDetailAdjustment adjustment : CollectionUtils.emptyIfNull(detail.getOrderItemPriceDetailAdjustments())) {
                    if (adjustment.getOffer() != null && adjustment.getValue() != null) {
                        // The adjustment value is per unit, so it is multiplied by the detail's
                        // quantity. 2.50 off on a detail of 3 units adds 7.50 under that item's
                        // id.
                        addAmount(amounts, adjustment.getOffer(), orderItem.getId(), adjustment.getValue().multiply(detail.getQuantity()));
                    }
                }
            }
        }
        for (OrderAdjustment adjustment : CollectionUtils.emptyIfNull(order.getOrderAdjustments())) {
            if (adjustment.getOffer() != null && adjustment.getValue() != null) {
                // Order-level amounts go under a null item id, which LinkedHashMap accepts as a
                // key.
                addAmount(amounts, adjustment.getOffer(), null, adjustment.getValue());
            }
        }
        return amounts;
    }

    /**
     * Adds the amount to what the offer already has for that item. Two details of item 7 with 7.50
     * and 2.50 from the same offer give 10.00 under 7. Offers are map keys, so grouping follows
     * Offer's equals and hashCode.
     */
    protected void addAmount(Map<Offer, Map<Long, Money>> amounts, Offer offer, Long orderItemId, Money amount) {
        Map<Long, Money> byItem = amounts.computeIfAbsent(offer, o -> new LinkedHashMap<>());
        Money current = byItem.get(orderItemId);
        byItem.put(orderItemId, current == null ? amount : current.add(amount));
    }

    /**
     * Keeps one cross reference of the given kind (fulfillment-group offers, or the others) for
     * each applied offer, updated in place to the offer's amount, and drops those of offers no
     * longer applied. A new reference gets a saved copy of the offer's terms.
     */
    protected void recordAppliedOffers(Order order, Map<Offer, Map<Long, Money>> amounts, boolean fulfillmentGroupOffers) {
        // A null list is replaced first, so the loop and the adds below always have a list to work
        // on.
        if (order.getOrderOfferInfoXrefs() == null) {
            order.setOrderOfferInfoXrefs(new ArrayList<>());
        }
        Map<Long, OrderOfferInfoXref> xrefsByOffer = new HashMap<>();
        Iterator<OrderOfferInfoXref> iterator = order.getOrderOfferInfoXrefs().iterator();
        while (iterator.hasNext()) {
            OrderOfferInfoXref xref = iterator.next();
            OfferInfo info = xref.getOfferInfo();
            // A cross reference without an OfferInfo counts as non-fulfillment-group.
            boolean fulfillmentGroupXref = info != null && OfferType.FULFILLMENT_GROUP.equals(info.getType());
            // Cross references of the other kind are skipped and never removed. An item/order run
            // therefore keeps fulfillment-group records, and the reverse.
            if (fulfillmentGroupXref != fulfillmentGroupOffers) {
                continue;
            }
            // Kept for reuse only if it has an info and an origin offer id and is the first seen
            // for that id. putIfAbsent returns null only the first time, so a second cross
            // reference of the same offer, or one without info or id, falls through to removal.
            if (info != null && xref.getOriginOfferId() != null && xrefsByOffer.putIfAbsent(xref.getOriginOfferId(), xref) == null) {
                continue;
            }
            // Removing through the iterator avoids a ConcurrentModificationException on the
            // order's list.
            iterator.remove();
        }
        for (Map.Entry<Offer, Map<Long, Money>> entry : amounts.entrySet()) {
            Offer offer = entry.getKey();
            // remove both fetches an existing cross reference and takes it out of the map. What is
            // left in xrefsByOffer at the end belongs to offers this run did not apply.
            OrderOfferInfoXref xref = xrefsByOffer.remove(offer.getId());
            if (xref == null) {
                // A new cross reference is made for an offer with no earlier record of this kind.
                xref = offerDao.createOrderOfferInfoXref();
                xref.setOrder(order);
                // The terms are copied by OfferInfoImpl.build and saved at once, so the order
                // points at a stored copy, not at the offer itself.
                xref.setOfferInfo(offerDao.save(new OfferInfoImpl().build(offer)));
                xref.setOriginOfferId(offer.getId());
                // Added to the order's list so it is kept with the order. The fields below are set
                // on new and reused cross references alike.
                order.getOrderOfferInfoXrefs().add(xref);
            }
            // the item only when the offer went to one item
            xref.setOrderItemId(entry.getValue().size() == 1 ? entry.getValue().keySet().iterator().next() : null);
            // Total over every item of the offer: 10.00 on item 7 plus 5.00 on item 9 gives 15.00,
            // with the item id left null. Each entry holds at least one amount, because addAmount
            // always puts one.
            xref.setAmount(entry.getValue().values().stream().reduce(Money::add).orElse(null));
            // Worked out again on every run, so a reused cross reference follows the order's
            // current codes and chosen candidates.
            xref.setUsedOfferCode(findUsedOfferCode(order, offer));
            xref.setCustomerOfferId(findCustomerOfferId(order, offer));
        }
        // Drops the cross references of offers that were recorded before but have no amount in
        // this run.
        order.getOrderOfferInfoXrefs().removeAll(xrefsByOffer.values());
    }

    /**
     * The code the customer entered for the offer; empty when the offer came without a code.
     */
    protected String findUsedOfferCode(Order order, Offer offer) {
        // The first added code whose offer equals this offer is used.
        for (OfferCode code : CollectionUtils.emptyIfNull(order.getAddedOfferCodes())) {
            if (offer.equals(code.getOffer())) {
                return code.getOfferCode();
            }
        }
        return "";
    }

    /**
     * The customer offer through which the offer was chosen for the order, if any.
     */
    protected Long findCustomerOfferId(Order order, Offer offer) {
        for (CandidateOffer candidateOffer : CollectionUtils.emptyIfNull(order.getCandidateOffers())) {
            // Only a chosen candidate with a customer offer counts. isTrue treats a null chosen
            // flag as not chosen.
            if (BooleanUtils.isTrue(candidateOffer.isChosen()) && offer.equals(candidateOffer.getOffer()) && candidateOffer.getCustomerOffer() != null) {
                return candidateOffer.getCustomerOffer().getId();
            }
        }
        return null;
    }

    @Override
    public ApplicableOfferContext buildOfferListForOrder(Order order, boolean includeOfferCodes) {
        // Starts from a copy of the automatically delivered offers. The hooks and the code offers
        // below change this list, not the DAO result.
        List<Offer> offers = new ArrayList<>(CollectionUtils.emptyIfNull(offerDao.readOffersByAutomaticDeliveryType()));
        Customer customer = order.getCustomer();
        if (includeOfferCodes) {
            for (OfferCode offerCode : CollectionUtils.emptyIfNull(order.getAddedOfferCodes())) {
                Offer offer = offerCode.getOffer();
                // A code adds its offer only when all of these hold. The code is available now.
                // The customer, if there is one, has not used up the code or its offer. The offer
                // is not already listed, which contains decides through Offer.equals.
                if (offer != null && offerCode.isAvailable(LocalDateTime.now())
                        && (customer == null || verifyMaxCustomerUsageThreshold(customer, offerCode))
                        && !offers.contains(offer)) {
                    offers.add(offer);
                }
            }
        }
        // First hook, on the raw offer list. Its status is ignored.
        extensionManager.getProxy().applyAdditionalFilters(order, offers);

        ApplicableOfferContext context = new ApplicableOfferContext();
        // Candidate offers are always included in contexts built here.
        context.setIncludeCandidateOffers(true);
        for (Offer offer : offers) {
            // The per-customer limit is checked again for every offer, including automatic ones.
            // An order without a customer keeps all of them.
            if (customer == null || verifyMaxCustomerUsageThreshold(customer, offer)) {
                context.addOffer(offer);
            }
        }
        // Second hook, on the finished context. Its status is also ignored.
        extensionManager.getProxy().applyAdditionalFilters(order, context);
        return context;
    }

    /**
     * The codes that can be entered now and that the customer has not used up.
     */
    @Override
    public List<OfferCode> buildOfferCodeListForCustomer(Customer customer) {
        List<OfferCode> result = new ArrayList<>();
        // An available code is kept only if it has an offer. The three-argument check tests the
        // code's own limit before the customer's uses of its offer.
        for (OfferCode offerCode : CollectionUtils.emptyIfNull(offerCodeDao.readAvailableOfferCodes())) {
            if (offerCode.getOffer() != null && verifyMaxCustomerUsageThreshold(customer, offerCode)) {
                result.add(offerCode);
            }
        }
        return result;
    }

    @Override
    public OfferCodeDao getOfferCodeDao() {
        return offerCodeDao;
    }

    @Override
    public void setOfferCodeDao(OfferCodeDao offerCodeDao) {
        this.offerCodeDao = offerCodeDao;
    }

    @Override
    public OfferDao getOfferDao() {
        return offerDao;
    }

    @Override
    public void setOfferDao(OfferDao offerDao) {
        this.offerDao = offerDao;
    }

    @Override
    public OrderOfferProcessor getOrderOfferProcessor() {
        return orderOfferProcessor;
    }

    @Override
    public void setOrderOfferProcessor(OrderOfferProcessor orderOfferProcessor) {
        this.orderOfferProcessor = orderOfferProcessor;
    }

    @Override
    public ItemOfferProcessor getItemOfferProcessor() {
        return itemOfferProcessor;
    }

    @Override
    public void setItemOfferProcessor(ItemOfferProcessor itemOfferProcessor) {
        this.itemOfferProcessor = itemOfferProcessor;
    }

    @Override
    public FulfillmentGroupOfferProcessor getFulfillmentGroupOfferProcessor() {
        return fulfillmentGroupOfferProcessor;
    }

    @Override
    public void setFulfillmentGroupOfferProcessor(FulfillmentGroupOfferProcessor fulfillmentGroupOfferProcessor) {
        this.fulfillmentGroupOfferProcessor = fulfillmentGroupOfferProcessor;
    }

    /**
     * Adds to the context the candidate offers that the customer offer gives for the order.
     */
    @Override
    public CandidateOfferContext getCandidateOfferContext(CandidateOfferContext context, CustomerOffer customerOffer, Order order) throws PricingException {
        // The candidate service works out the candidates for this single customer offer on the
        // given order.
        List<CandidateOfferDTO> candidates = candidateOfferService.getCandidateOffers(order, Collections.singletonList(customerOffer));
        Offer offer = customerOffer.getAssignableOffer().getOffer();
        for (CandidateOfferDTO candidate : CollectionUtils.emptyIfNull(candidates)) {
            // The type comes from the customer offer's own offer, not from the candidate, so it is
            // the same for every candidate in the loop.
            OfferType type = offer.getType();
            if (OfferType.ORDER_ITEM.equals(type)) {
                for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
                    if (isTargetItem(offer, orderItem)) {
                        // An item offer adds the candidate once for each target item, so one
                        // candidate can appear under several items.
                        context.addCandidateOrderItemOffer(orderItem.getId(), orderItem.getName(), null, candidate);
                    }
                }
            } else if (OfferType.FULFILLMENT_GROUP.equals(type)) {
                context.addCandidateFulfillmentOffers(candidate);
            } else {
                // Any other type, including a null type, is filed as an order offer.
                context.addCandidateOrderOffers(candidate);
            }
        }
        return context;
    }

    /**
     * An item is a target only if it could meet every target criterion. An offer without target
     * criteria matches every item.
     */
    protected boolean isTargetItem(Offer offer, OrderItem orderItem) {
        for (OfferTargetCriteriaXref xref : CollectionUtils.emptyIfNull(offer.getTargetItemCriteria())) {
            OfferItemCriteria criteria = xref.getOfferItemCriteria();
            if (!offerServiceUtilities.couldOrderItemMeetCriteria(criteria, orderItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The adjustments that the offers of the context give the order, worked out without recording
     * anything.
     */
    @Override
    public Money estimateAdjustmentTotal(ApplicableOfferContext context, Order order) throws PricingException {
        // recordOffers is false, so no cross reference or OfferInfo is saved. The adjustments this
        // run leaves on the order are what the next line totals.
        applyOffers(context, order, false);
        return order.getTotalAdjustmentsValue();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order applyAndSaveFulfillmentGroupOffersToOrder(ApplicableOfferContext context, Order order) throws PricingException {
        PromotableOrder promotableOrder = promotableItemFactory.createPromotableOrder(order);
        // A null context gives an empty list. An empty list is still processed and recorded, so
        // fulfillment-group cross references of offers that no longer apply are dropped.
        List<Offer> offers = context == null ? new ArrayList<>() : context.getOffers(OfferType.FULFILLMENT_GROUP);
        // An offer with a fulfillment offer type stays only if it is valid at CHECKOUT. An offer
        // with no such type always stays.
        offers.removeIf(offer -> offer.getFulfillmentOfferType() != null && !offer.isValidFulfillmentOffer(FulfillmentOfferType.CHECKOUT));
        Map<Offer, Money> applied = fulfillmentGroupOfferProcessor.applyFulfillmentGroupOffers(promotableOrder, offers);
        Map<Offer, Map<Long, Money>> amounts = new LinkedHashMap<>();
        for (Map.Entry<Offer, Money> entry : applied.entrySet()) {
            // Fulfillment amounts are order-level, so they go under a null item id.
            addAmount(amounts, entry.getKey(), null, entry.getValue());
        }
        // true limits recording to fulfillment-group cross references. Item and order records are
        // left as they are.
        recordAppliedOffers(order, amounts, true);
        return order;
    }

    @Override
    public PromotableItemFactory getPromotableItemFactory() {
        return promotableItemFactory;
    }

    @Override
    public void setPromotableItemFactory(PromotableItemFactory promotableItemFactory) {
        this.promotableItemFactory = promotableItemFactory;
    }

    /**
     * Whether the customer may still use the offer: always for an offer without a per-customer
     * limit, otherwise while the customer's uses stay below the limit.
     */
    @Override
    public boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull Offer offer) {
        // A customer without an id is not limited. Otherwise the audit count must stay below
        // getMaxUsesPerCustomer: with a limit of 3, 2 uses pass and 3 fail. A null count passes.
        if (offer.isUnlimitedUsePerCustomer() || customer.getId() == null) {
            return true;
        }
        Long uses = offerAuditService.countUsesByCustomer(customer.getId(), offer.getId());
        return uses == null || uses < offer.getMaxUsesPerCustomer();
    }

    /**
     * Whether the customer's uses of the offer stay below the given limit; a null or non-positive
     * limit does not limit.
     */
    @Override
    public boolean verifyMaxCustomerUsageThreshold(Customer customer, Offer offer, Integer maxUses) {
        // With maxUses 2, a customer with 1 use passes and one with 2 does not. Zero or a negative
        // number means no limit.
        if (maxUses == null || maxUses <= 0 || customer.getId() == null) {
            return true;
        }
        Long uses = offerAuditService.countUsesByCustomer(customer.getId(), offer.getId());
        return uses == null || uses < maxUses;
    }

    /**
     * Whether the code may still be used: while its own uses stay below its limit and the customer
     * may still use its offer.
     */
    @Override
    public boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull OfferCode offerCode) {
        // A limited code fails once its own uses reach getMaxUses, so 5 uses of 5 fails, before
        // the customer's count is asked for. A null code count goes on to the customer check.
        if (offerCode.isLimitedUse()) {
            Long uses = offerAuditService.countOfferCodeUses(offerCode.getId());
            if (uses != null && uses >= offerCode.getMaxUses()) {
                return false;
            }
        }
        return verifyMaxCustomerUsageThreshold(customer, offerCode.getOffer());
    }

    /**
     * Collects, without duplicates under Offer.equals and in this order, the offers of order
     * adjustments, of item price-detail adjustments, and of the recorded cross references' infos.
     */
    @Override
    public Set<Offer> getUniqueOffersFromOrder(Order order) {
        Set<Offer> offers = new LinkedHashSet<>();
        for (OrderAdjustment adjustment : CollectionUtils.emptyIfNull(order.getOrderAdjustments())) {
            if (adjustment.getOffer() != null) {
                offers.add(adjustment.getOffer());
            }
        }
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            for (OrderItemPriceDetail detail : CollectionUtils.emptyIfNull(orderItem.getOrderItemPriceDetails())) {
                for (OrderItemPriceDetailAdjustment adjustment : CollectionUtils.emptyIfNull(detail.getOrderItemPriceDetailAdjustments())) {
                    if (adjustment.getOffer() != null) {
                        offers.add(adjustment.getOffer());
                    }
                }
            }
        }
        for (OrderOfferInfoXref xref : CollectionUtils.emptyIfNull(order.getOrderOfferInfoXrefs())) {
            if (xref.getOfferInfo() != null && xref.getOfferInfo().getOffer() != null) {
                offers.add(xref.getOfferInfo().getOffer());
            }
        }
        return offers;
    }

    @Override
    public Map<Offer, OfferCode> getOffersRetrievedFromCodes(List<OfferCode> offerCodes, Set<Offer> offers) {
        Map<Offer, OfferCode> result = new LinkedHashMap<>();
        for (OfferCode offerCode : CollectionUtils.emptyIfNull(offerCodes)) {
            Offer offer = offerCode.getOffer();
            // The first code for each offer wins. Codes whose offer is missing or not in the set
            // are skipped.
            if (offer != null && offers.contains(offer) && !result.containsKey(offer)) {
                result.put(offer, offerCode);
            }
        }
        return result;
    }

    @Override
    public Map<Offer, OfferCode> getOffersRetrievedFromCodes(Order order) {
        // Pairs the order's added codes with every offer the order currently uses or has recorded.
        return getOffersRetrievedFromCodes(order.getAddedOfferCodes(), getUniqueOffersFromOrder(order));
    }

    @Override
    public OrderService getOrderService() {
        return orderService;
    }

    @Override
    public void setOrderService(OrderService orderService) {
        this.orderService = orderService;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OfferInfo saveOfferInfo(OfferInfo entity) {
        return offerDao.save(entity);
    }

    @Override
    public OfferInfo findOfferInfoById(Long id) {
        return offerDao.findOfferInfoById(id);
    }

    /**
     * The model knows no externally handled offers, so the flag changes nothing.
     */
    @Override
    public Integer getAvailableCustomerOfferCount(Customer customer, boolean includeExternallyHandledOffers) {
        return getAvailableCustomerOffers(customer, includeExternallyHandledOffers).size();
    }

    @Override
    public List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean includeExternallyHandledOffers) {
        List<OfferInfoDTO> result = new ArrayList<>();
        for (CustomerOffer customerOffer : getAvailableCustomerOffers(customer, includeExternallyHandledOffers)) {
            // Each DTO is built from the customer offer's offer. getAvailableCustomerOffers has
            // already dropped customer offers without one.
            result.add(new OfferInfoDTO(customerOffer.getAssignableOffer().getOffer()));
        }
        return result;
    }

    /**
     * The customer's offers that can be used now: within their window and the offer's, active,
     * and not used up.
     */
    @Override
    public List<CustomerOffer> getAvailableCustomerOffers(Customer customer, boolean includeExternallyHandledOffers) {
        List<CustomerOffer> result = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (CustomerOffer customerOffer : CollectionUtils.emptyIfNull(customerOfferService.getAvailableCustomerOffers(customer))) {
            // Customer offers with no assignable offer or no offer are skipped before any other
            // check.
            if (customerOffer.getAssignableOffer() == null || customerOffer.getAssignableOffer().getOffer() == null) {
                continue;
            }
            Offer offer = customerOffer.getAssignableOffer().getOffer();
            // The customer offer and its offer must both be available now and active; isTrue
            // treats a null flag as inactive. The usage check comes last because it asks the audit
            // service for a count.
            if (customerOffer.isAvailable(now) && BooleanUtils.isTrue(customerOffer.isActive())
                    && offer.isAvailableNow() && BooleanUtils.isTrue(offer.isActive())
                    && verifyMaxCustomerUsageThreshold(customer, offer)) {
                result.add(customerOffer);
            }
        }
        return result;
    }

    /**
     * Switches the customer offer off once it is used up: after its offer's uses per customer, or
     * after one use when the offer has no such limit.
     */
    @Override
    public void invalidateCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer) {
        // A null customer offer, or one belonging to another customer, is left alone. customer
        // itself must not be null.
        if (customerOffer == null || !customer.equals(customerOffer.getCustomer())) {
            return;
        }
        if (isUsedUp(customerOffer)) {
            customerOfferService.invalidate(customerOffer);
        }
    }

    /**
     * Switches a switched-off customer offer on again when its offer may be given back and it is
     * no longer used up.
     */
    @Override
    public void restoreCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer) {
        if (customerOffer == null || !customer.equals(customerOffer.getCustomer())) {
            return;
        }
        Offer offer = customerOffer.getAssignableOffer().getOffer();
        // Restored only when all three hold: the offer allows restoring, the customer offer is not
        // active (null counts as not active), and it is not used up.
        if (BooleanUtils.isTrue(offer.isAbleRestore()) && !BooleanUtils.isTrue(customerOffer.isActive()) && !isUsedUp(customerOffer)) {
            customerOfferService.restore(customerOffer);
        }
    }

    /**
     * A null use count counts as 0. With a positive limit, the offer is used up when the count
     * reaches it: 2 of 2 is used up. With a limit of zero or less, one use is enough.
     */
    protected boolean isUsedUp(CustomerOffer customerOffer) {
        Integer uses = customerOfferService.getCountUsesCustomerOffer(customerOffer);
        int usesCount = uses == null ? 0 : uses;
        long maxUses = customerOffer.getAssignableOffer().getOffer().getMaxUsesPerCustomer();
        return maxUses > 0 ? usesCount >= maxUses : usesCount > 0;
    }

    /**
     * Gives back the uses that the order made of the given offers (archives their audits) and
     * returns the ids of the audits.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public List<Long> removeOfferAudits(Long orderId, List<Long> offerIds) {
        // A null order id or an empty offer list returns an empty list without running a query.
        if (orderId == null || CollectionUtils.isEmpty(offerIds)) {
            return new ArrayList<>();
        }
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<OfferAuditImpl> root = criteria.from(OfferAuditImpl.class);
        criteria.select(root.get("id"));
        // Selects the ids of this order's audits whose offerId is in the given list. The strings
        // are the entity's attribute names.
        criteria.where(builder.equal(root.get("orderId"), orderId), root.get("offerId").in(offerIds));
        List<Long> auditIds = em.createQuery(criteria).getResultList();
        // A null customer id means the audit service archives these audits whatever their
        // customer. It skips missing and already archived audits and returns only the ids it
        // archived.
        return offerAuditService.removeOfferAudits(null, auditIds);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void revertOfferAudits(List<Long> offerAuditIds) {
        offerAuditService.revertOfferAudits(offerAuditIds);
    }

    @Override
    public CandidateOfferContext getCandidateOfferContext(Order order) throws PricingException {
        // Uses every customer offer the customer service currently lists for the order's customer.
        return getCandidateOfferContext(order, customerOfferService.getAvailableCustomerOffers(order.getCustomer()));
    }

    /**
     * A customer offer that cannot be priced is left out.
     */
    @Override
    public CandidateOfferContext getCandidateOfferContext(Order order, List<CustomerOffer> customerOffers) {
        CandidateOfferContext context = new CandidateOfferContext();
        for (CustomerOffer customerOffer : CollectionUtils.emptyIfNull(customerOffers)) {
            try {
                getCandidateOfferContext(context, customerOffer, order);
            } catch (PricingException e) {
                // A failing customer offer is logged and skipped, so the rest still add their
                // candidates.
                LOG.warn("Customer offer " + customerOffer.getId() + " could not be priced for order " + order.getId(), e);
            }
        }
        // Called once, after every customer offer has added its candidates.
        context.validateBetterItemOffers();
        return context;
    }

    @Override
    public List<CandidateOfferDTO> calculateCandidateOffers(Order order) throws PricingException {
        return getCandidateOfferContext(order).getAllCandidateOffers();
    }

    /**
     * Chooses (or, with replace false, unchooses) the order's candidate offer of the given customer
     * offer, for the given order item when the offer is an item offer.
     */
    @Override
    public CandidateOfferDTO chooseCandidateOffer(Order order, Long customerOfferId, Long orderId, boolean replace) throws CandidateOfferException {
        CandidateOffer candidateOffer = null;
        // The first candidate whose customer offer has this id is used. Customer offers on the
        // order's candidates are expected to have ids.
        for (CandidateOffer candidate : CollectionUtils.emptyIfNull(order.getCandidateOffers())) {
            if (candidate.getCustomerOffer() != null && candidate.getCustomerOffer().getId().equals(customerOfferId)) {
                candidateOffer = candidate;
                break;
            }
        }
        if (candidateOffer == null) {
            throw new CandidateOfferException(CandidateOfferErrorType.NO_CANDIDATE_OFFER);
        }
        // The candidate service does the choosing. The result is then read back from the order's
        // candidates as a DTO.
        candidateOfferService.chooseCandidateOffer(candidateOffer.getId(), order, orderId, order.getCustomer(), replace);
        for (CandidateOfferDTO dto : CollectionUtils.emptyIfNull(candidateOfferService.getCandidateOffersFromOrder(order))) {
            if (customerOfferId.equals(dto.getCustomerOfferId())) {
                return dto;
            }
        }
        // Also thrown when, after the choice, no candidate DTO carries this customer offer id.
        throw new CandidateOfferException(CandidateOfferErrorType.NO_CANDIDATE_OFFER);
    }

    @Override
    public AssignableOfferService getAssignableOfferService() {
        return assignableOfferService;
    }

    @Override
    public CandidateOffer createCandidateOffer(Order order, CandidateOfferDTO dto) {
        return candidateOfferService.create(order, dto);
    }

    @Override
    public List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order) {
        return candidateOfferService.getCandidateOffersFromOrder(order);
    }

    @Override
    public Offer findOfferByAlias(String alias, boolean returnCombinableOnly) {
        // The DAO is always asked with true. returnCombinableOnly then turns a non-combinable
        // offer into null.
        Offer offer = offerDao.findOfferByAlias(alias, true);
        if (offer != null && returnCombinableOnly && !offer.isCombinableWithOtherOffers()) {
            return null;
        }
        return offer;
    }

    @Override
    public Offer findOfferByAlias(String alias) {
        return findOfferByAlias(alias, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteOffer(Offer offer) {
        offerDao.delete(offer);
    }

    /**
     * Order adjustments are held on the order only; they are taken off it.
     */
    @Override
    public void deleteOrderAdjustments(List<OrderAdjustment> itemAdjustments) {
        // Works on a copy, so removing from an order's list cannot disturb the loop, even when the
        // given list is that order's own list.
        for (OrderAdjustment adjustment : new ArrayList<>(CollectionUtils.emptyIfNull(itemAdjustments))) {
            Order order = adjustment.getOrder();
            if (order != null && order.getOrderAdjustments() != null) {
                order.getOrderAdjustments().remove(adjustment);
            }
            // The back reference is cleared even when the adjustment had no order.
            adjustment.setOrder(null);
        }
    }

    /**
     * The fulfillment-group offers of the step that are available now; the flag is passed on as
     * the automatically-added filter (null: all).
     */
    @Override
    public List<Offer> getFulfillmentOffers(FulfillmentOfferType fulfillmentOfferType, Boolean automaticallyAdded) {
        return offerDao.getFulfillmentOffers(fulfillmentOfferType, automaticallyAdded);
    }

    /**
     * Whether the offer's time rule (a match rule under the key "TIME", given the current time as
     * "time") holds now; an offer without one applies at any time.
     */
    @Override
    public boolean couldOfferApplyToTimePeriod(Offer offer) {
        // A null rule map means no time restriction.
        if (offer.getOfferMatchRules() == null) {
            return true;
        }
        for (Map.Entry<String, OfferOfferRuleXref> entry : offer.getOfferMatchRules().entrySet()) {
            // Only entries keyed "time", in any letter case, that have a rule are looked at.
            if (!"time".equalsIgnoreCase(entry.getKey()) || entry.getValue() == null || entry.getValue().getOfferRule() == null) {
                continue;
            }
            String rule = entry.getValue().getOfferRule().getMatchRule();
            // The first such entry with a non-blank expression decides. Blank expressions are
            // skipped, and if none remains the offer applies.
            if (StringUtils.isNotBlank(rule)) {
                Map<String, Object> params = new HashMap<>();
                params.put("time", LocalDateTime.now());
                // The expression sees the current LocalDateTime under "time", and its result is
                // returned as is.
                return MvelHelper.evaluateRule(rule, params);
            }
        }
        return true;
    }

    @Override
    public OfferInfoDTO getOfferInfoDTOByOrderId(OfferInfo offerInfo, Long orderId) {
        // The DTO's offer id is the OfferInfo's id, not the id of the offer it was copied from.
        OfferInfoDTO dto = new OfferInfoDTO()
                .withOfferId(offerInfo.getId())
                .withOfferName(offerInfo.getName())
                .withMarketingMessage(offerInfo.getMarketingMessage())
                .withOfferType(offerInfo.getType())
                .withValue(offerInfo.getValue())
                .withDiscountType(offerInfo.getDiscountType())
                .withImageUrl(offerInfo.getImageUrl())
                .withAvailableAt(offerInfo.getAvailableAt())
                .withAvailableUntil(offerInfo.getAvailableUntil());
        Money total = null;
        // Adds up the amounts of every cross reference of this info on the order, skipping null
        // amounts. With none, the adjusted amount is Money.ZERO.
        for (OrderOfferInfoXref xref : CollectionUtils.emptyIfNull(offerDao.getOrderOfferInfoXrefs(offerInfo.getId(), orderId))) {
            if (xref.getAmount() != null) {
                total = total == null ? xref.getAmount() : total.add(xref.getAmount());
            }
        }
        return dto.withAdjustedAmount(total == null ? Money.ZERO : total);
    }

    @Override
    public List<OrderOfferInfoXref> getOrderOfferInfoXrefs(Long offerInfoId, Long orderId) {
        return offerDao.getOrderOfferInfoXrefs(offerInfoId, orderId);
    }
}
