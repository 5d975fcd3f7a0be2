package org.dalnovan.core.offer.service;

import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferContext;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.dao.OfferCodeDao;
import org.dalnovan.core.offer.dao.OfferDao;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.offer.service.processor.FulfillmentGroupOfferProcessor;
import org.dalnovan.core.offer.service.processor.ItemOfferProcessor;
import org.dalnovan.core.offer.service.processor.OrderOfferProcessor;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Looks up offers and offer codes, builds the applicable offer context for an order and applies
 * it. It also covers candidate offers, customer usage limits and offer audits. Its DAOs,
 * processors and order service are exposed through getters and setters so they can be swapped.
 */
public interface OfferService {

    /**
     * Retrieves an offer from the offer data access layer
     * 
     * @param offerId
     * @return null if the offer could not be found
     */
    Offer findOfferById(Long offerId);

    /**
     * Returns a list of all of the offers for this Broadleaf installation
     * 
     * @return
     */
    List<Offer> findAllOffers();

    /**
     * Saves an offer to the Broadleaf offer data access layer
     * 
     * @param offer
     */
    Offer save(Offer offer);

    /**
     * Saves an offer code to the Broadleaf offer data access layer
     * 
     * @param offerCode
     */
    OfferCode saveOfferCode(OfferCode offerCode);

    /**
     * Lookup an {@link Offer} by the given <b>code</b>.
     * <p>
     * This lookup will first attempt to find an {@link OfferCode} matching the given <b>code</b>,
     * and then attempt to retrieve an {@link Offer} matching the <b>code</b> if the lookup for {@link OfferCode}
     * comes back without a result.
     * 
     * @param code
     * @return
     */
    Offer lookupOfferByCode(String code);

    /**
     * Retrieves an offer code from the offer data access layer
     * 
     * @param offerCodeId
     * @return null if the offer could not be found
     */
    OfferCode findOfferCodeById(Long offerCodeId);

    /**
     * Lookup an {@link OfferCode} by the given <b>code</b>.
     * 
     * @param code
     * @return
     */
    OfferCode lookupOfferCodeByCode(String code);

    /**
     * Apply a list of appliedOffers (as dtos from the {@link ApplicableOfferContext} to an {@link Order}.
     * The highest order level adjustment is the one saved to the order
     * If save == false, the order will not be persisted to the data tier.
     * 
     * @throws PricingException
     */
    Order applyAndSaveOffersToOrder(ApplicableOfferContext context, Order order, boolean save) throws PricingException;

    /**
     * Generates an {@link ApplicableOfferContext} containing all of the offers that can be applied to the order.
     * Optionally, includes all of the offer codes that are applicable when {@code includeOfferCodes=true}. This information is
     * intended to be passed back into the
     * {@link OfferService#applyAndSaveOffersToOrder(ApplicableOfferContext, Order, boolean)} method so that a complete order total calculation
     * can be done.
     * 
     * Framework implementors may choose to cache this information on the server to improve performance as a best
     * practice.
     * 
     * @param order
     * @param includeOfferCodes
     * @return
     */
    ApplicableOfferContext buildOfferListForOrder(Order order, boolean includeOfferCodes);

    /**
     * Returns the offer codes available to the given customer.
     */
    List<OfferCode> buildOfferCodeListForCustomer(Customer customer);

    OfferCodeDao getOfferCodeDao();

    void setOfferCodeDao(OfferCodeDao offerCodeDao);

    OfferDao getOfferDao();

    void setOfferDao(OfferDao offerDao);

    /**
     * @return the {@link org.dalnovan.core.offer.service.processor.OrderOfferProcessor} instance used with this offer service.
     */
    OrderOfferProcessor getOrderOfferProcessor();

    /**
     * Configure an order adjustment processor for this offer service.
     * 
     * @param orderOfferProcessor
     */
    void setOrderOfferProcessor(OrderOfferProcessor orderOfferProcessor);

    /**
     * Item-level counterpart of the order offer processor accessors.
     */
    ItemOfferProcessor getItemOfferProcessor();

    void setItemOfferProcessor(ItemOfferProcessor itemOfferProcessor);

    /**
     * Fulfillment-group counterpart of the order offer processor accessors.
     */
    FulfillmentGroupOfferProcessor getFulfillmentGroupOfferProcessor();

    void setFulfillmentGroupOfferProcessor(FulfillmentGroupOfferProcessor fulfillmentGroupOfferProcessor);

    /**
     * Builds on a context passed in for one customer offer and can fail with PricingException.
     */
    CandidateOfferContext getCandidateOfferContext(CandidateOfferContext context, CustomerOffer customerOffer, Order order) throws PricingException;

    /**
     * Estimates the adjustment total for the offers in the context and can fail with
     * PricingException.
     */
    Money estimateAdjustmentTotal(ApplicableOfferContext context, Order order) throws PricingException;

    /**
     * Fulfillment-group counterpart of applyAndSaveOffersToOrder; unlike that method it takes no
     * save flag.
     */
    Order applyAndSaveFulfillmentGroupOffersToOrder(ApplicableOfferContext context, Order order) throws PricingException;

    PromotableItemFactory getPromotableItemFactory();

    void setPromotableItemFactory(PromotableItemFactory promotableItemFactory);

    boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull Offer offer);

    boolean verifyMaxCustomerUsageThreshold(Customer customer, Offer offer, Integer maxUses);

    boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull OfferCode offerCode);

    /**
     * Given an order, return a set of all candidate {@link Offer}s applied to it and {@link org.dalnovan.core.order.domain.OrderItem}s within it.
     * <p><b>Note: This will not include all delivered offers that have not yet been applied to an order</b>.</p>
     * <p>It will include order-level offers and offers applied to order items, gift wraps, etc within an order that have not yet been marked as adjustmentsPrices</p>
     * @param order the order to use
     * @return a set of unique offers from the given order
     */
    Set<Offer> getUniqueOffersFromOrder(Order order);

    /**
     * Given a list of {@link OfferCode}s and a set of {@link Offer}s, do a lookup to see which
     * {@link Offer}s are retrieved by which {@link OfferCode}s. If there are multiple {@link OfferCode}s that
     * could be used for an offer, the first encountered in the collection of codes will be used.
     * @param offerCodes the codes to use for the lookup
     * @param offers the offers to look for
     * @return the map of offers to their corresponding codes
     */
    Map<Offer, OfferCode> getOffersRetrievedFromCodes(List<OfferCode> offerCodes, Set<Offer> offers);

    /**
     * Given an {@link Order}, find all {@link Offer}s applied to it and retrieve the first corresponding {@link OfferCode} for each {@link Offer}
     * (if possible)
     * @param order the order to use
     * @return the map of offers to their corresponding codes
     */
    Map<Offer, OfferCode> getOffersRetrievedFromCodes(Order order);

    /**
     * @return the {@link OrderService} instance used with this offer service
     */
    OrderService getOrderService();

    /**
     * Configure an order service for this offer service
     *
     * @param orderService
     */
    void setOrderService(OrderService orderService);

    /**
     * Save this offer info to the data tier.
     *
     * @param entity
     * @return
     */
    OfferInfo saveOfferInfo(OfferInfo entity);

    /**
     * For this offer info, return the entity from the data tier.
     *
     * @param id
     * @return
     * @see #saveOfferInfo(OfferInfo)
     */
    OfferInfo findOfferInfoById(Long id);

    /**
     * Return the count of offers that the customer __may__ be able to get promotion savings on.
     *
     * This purely relates to the total number of active offers that they have access to. There isn't an expectation
     * that they will be able to get a savings on all of these.
     *
     * There, sometimes, isn't a concrete answer to this question for offers that are determined by the external
     * implementations. If that's the case, we can use the includeExternallyHandledOffers argument to determine
     * whether to count those external offers toward the total or not.
     *
     * @param customer
     * @param includeExternallyHandledOffers
     * @return
     */
    Integer getAvailableCustomerOfferCount(Customer customer, boolean includeExternallyHandledOffers);

    /**
     * Uses the same includeExternallyHandledOffers flag as getAvailableCustomerOfferCount, but
     * returns info DTOs instead of a count.
     */
    List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean includeExternallyHandledOffers);

    /**
     * Uses the same flag as above, returning the customer offers themselves.
     */
    List<CustomerOffer> getAvailableCustomerOffers(Customer customer, boolean includeExternallyHandledOffers);

    /**
     * Counterpart of restoreCustomerOfferIfNeeded; both take the owning customer together with the
     * customer offer.
     */
    void invalidateCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer);

    void restoreCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer);

    /**
     * Takes an order id and offer ids, whereas OfferAuditService.removeOfferAudits takes a
     * customer id and audit ids. Pass arguments in the order this signature declares.
     */
    List<Long> removeOfferAudits(Long orderId, List<Long> offerIds);

    /**
     * Takes audit ids, like OfferAuditService.revertOfferAudits.
     */
    void revertOfferAudits(List<Long> offerAuditIds);
    
    /**
     * Declares PricingException, while the overload taking an explicit list of customer offers
     * does not.
     */
    CandidateOfferContext getCandidateOfferContext(Order order) throws PricingException;

    CandidateOfferContext getCandidateOfferContext(Order order, List<CustomerOffer> customerOffers);

    List<CandidateOfferDTO> calculateCandidateOffers(Order order) throws PricingException;

    /**
     * Callers must handle the checked CandidateOfferException when choosing an offer.
     */
    CandidateOfferDTO chooseCandidateOffer(Order order, Long customerOfferId, Long orderId, boolean replace) throws CandidateOfferException;

    AssignableOfferService getAssignableOfferService();

    CandidateOffer createCandidateOffer(Order order, CandidateOfferDTO dto);

    List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order);

    Offer findOfferByAlias(String alias, boolean returnCombinableOnly);
    Offer findOfferByAlias(String alias);

    void deleteOffer(Offer offer);
    void deleteOrderAdjustments(List<OrderAdjustment> itemAdjustments);

    List<Offer> getFulfillmentOffers(FulfillmentOfferType fulfillmentOfferType, Boolean automaticallyAdded);

    boolean couldOfferApplyToTimePeriod(Offer offer);

    OfferInfoDTO getOfferInfoDTOByOrderId(OfferInfo offerInfo, Long orderId);

    /**
     * Returns the order-offer-info cross references for one offer within one order.
     */
    List<OrderOfferInfoXref> getOrderOfferInfoXrefs(Long offerInfoId, Long orderId);
}
