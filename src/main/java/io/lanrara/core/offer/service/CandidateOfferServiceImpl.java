/*
 * Builds, selects and lists candidate offers for a checkout or exchange order. getCandidateOffers
 * tries each customer offer on its own clone of the order and asks the offer service for an
 * adjustment estimate. It keeps the offer when that estimate differs from the order's current
 * total adjustments, or when the order's offer-info cross references already name that customer
 * offer, then sorts the kept offers by priority. create(Order, dto) turns such a DTO into an
 * entity and reuses the row already held for the same order and offer. chooseCandidateOffer checks
 * owner and membership before it saves the chosen flag, and getCandidateOffersFromOrder maps the
 * order's stored candidates back to DTOs.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.offer.dao.CandidateOfferDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.offer.service.type.CandidateOfferErrorType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.CheckoutOrderImpl;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.ExchangeOrderImpl;
import io.lanrara.core.order.domain.OrderOfferInfoXref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCandidateOfferService")
public class CandidateOfferServiceImpl implements CandidateOfferService{

    private static final Logger log = LoggerFactory.getLogger(CandidateOfferServiceImpl.class);

    @Resource(name = "rcmCandidateOfferDao")
    protected CandidateOfferDao candidateOfferDao;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmTransactionManager")
    protected JpaTransactionManager transactionManager;

    @Override
    public CandidateOffer create() {
        return candidateOfferDao.create();
    }

    @Override
    public CandidateOffer create(Order order, CandidateOfferDTO dto) {

        // The lookup by order id and offer id comes first, so a repeated call for the same pair
        // updates one entity instead of making a second. This method makes no save call itself, so
        // the caller must persist the result.
        CandidateOffer candidateOffer = candidateOfferDao.findCandidateOffer(order.getId(), dto.getOfferId());
        if(candidateOffer == null){
            Offer offer = offerService.findOfferById(dto.getOfferId());
            candidateOffer = this.create();
            candidateOffer.setOrder(order);
            candidateOffer.setOffer(offer);
            candidateOffer.setChosen(dto.isChosen());
        }else if(dto.isChosen()){
            candidateOffer.setChosen(true);
        }

        // The customer offer link and the code are replaced only when the DTO carries them, so a
        // null id or an empty code keeps the earlier values.
        if(dto.getCustomerOfferId() != null){
            CustomerOffer customerOffer = customerOfferService.findCustomerOfferById(dto.getCustomerOfferId());
            candidateOffer.setCustomerOffer(customerOffer);
        }

        if(StringUtils.isNotEmpty(dto.getCode())){
            candidateOffer.setAssignableOfferCode(dto.getCode());
        }

        // The display fields, the better-offer flag and the estimate are overwritten from the DTO
        // each time, null values included.
        candidateOffer.setName(dto.getName());
        candidateOffer.setMarketingMessage(dto.getMarketingMessage());
        candidateOffer.setImageUrl(dto.getImageUrl());
        candidateOffer.setBetterOffer(dto.isBetterOffer());
        candidateOffer.setEstimateAmount(dto.getEstimateAmount());
        return candidateOffer;
    }

    @Override
    public CandidateOffer findCandidateOfferById(Long candidateOfferId) {
        return candidateOfferDao.findCandidateOffer(candidateOfferId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CandidateOffer chooseCandidateOffer(Long candidateOfferId, Order order, Long orderItemId, Customer customer, boolean chosen)
            throws CandidateOfferException {

        // The checks run in this order and each throws before any field is changed: the candidate
        // must exist, the order must belong to the given customer, and the order must hold this
        // candidate.
        CandidateOffer candidateOffer = findCandidateOfferById(candidateOfferId);
        if(candidateOffer == null){
            throw new CandidateOfferException(CandidateOfferErrorType.NO_CANDIDATE_OFFER);
        }

        // The ids are compared with equals, so two Long ids match by value and not by identity.
        if(!order.getCustomer().getId().equals(customer.getId())){
            throw new CandidateOfferException(CandidateOfferErrorType.NO_AUTHORITY);
        }

        if(!order.getCandidateOffers().contains(candidateOffer)){
            throw new CandidateOfferException(CandidateOfferErrorType.NO_ORDER_CANDIDATE_OFFER);
        }

        boolean checkOrderItem = false;
        // The offer type is read through the candidate's customer offer and its assignable offer,
        // so both must be present. The order item id is kept only for an ORDER_ITEM offer whose
        // item belongs to this same order.
        if(candidateOffer.getCustomerOffer().getAssignableOffer().getOffer().getType().equals(OfferType.ORDER_ITEM) && orderItemId != null){
            OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
            if(orderItem != null && orderItem.getOrder().equals(order)){
                candidateOffer.setOrderItemId(orderItemId);
                checkOrderItem = true;
            }
        }

        // Clearing the id stops an item id stored by an earlier call from surviving when this
        // request does not validate one. For example, an ORDER type offer sent with orderItemId 5
        // ends up with a null item id.
        if(!checkOrderItem){
            candidateOffer.setOrderItemId(null);
        }

        candidateOffer.setChosen(chosen);
        return candidateOfferDao.save(candidateOffer);
    }


    @Override
    public List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order) {
        // CollectionUtils.isEmpty treats a null collection as empty, so an order with no
        // candidates yields a new empty list.
        if(CollectionUtils.isEmpty(order.getCandidateOffers())){
            return new ArrayList<>();
        }

        List<CandidateOfferDTO> candidates = new ArrayList<>();
        for(CandidateOffer candidateOffer : order.getCandidateOffers()){
            // The DTO id here is the candidate offer's own id, with the customer offer id set on
            // it separately. The priority is unboxed, so each stored candidate needs a priority
            // and a customer offer.
            CandidateOfferDTO dto = new CandidateOfferDTO(candidateOffer.getId(), candidateOffer.getAssignableOfferCode(), candidateOffer.isBetterOffer()
                    , candidateOffer.getEstimateAmount()
                    , candidateOffer.getName(), candidateOffer.getMarketingMessage(), candidateOffer.getImageUrl(), candidateOffer.getPriority().intValue()
                    , candidateOffer.getOffer()).withCustomerOfferId(candidateOffer.getCustomerOffer().getId()).withChosen(candidateOffer.isChosen());
            // The availability window comes from the customer offer and not from the offer.
            dto.withAvailableAt(candidateOffer.getCustomerOffer().getAvailableAt()).withAvailableUntil(candidateOffer.getCustomerOffer().getAvailableUntil());
            candidates.add(dto);
        }
        return candidates;
    }

    /**
     *
     * @param order CheckoutOrder or ExchangeOrder
     * @param customerOffers 후보로 검토할 CustomerOffer 의 리스트.
     * @return Candidate Offer DTO 리스트.
     */
    @Override
    public List<CandidateOfferDTO> getCandidateOffers(Order order, List<CustomerOffer> customerOffers) throws PricingException {

        List<CandidateOfferDTO> candidates = new ArrayList<>();

        // This is the baseline that every estimate below is compared against. It is read once from
        // the caller's order, before any candidate is tried.
        Money totalAdjustmentValue = order.getTotalAdjustmentsValue();

        for(CustomerOffer customerOffer : customerOffers){
            Order newOrder;
            // Each customer offer gets its own clone, so each estimate runs on a separate order
            // instance. Any order type other than checkout or exchange fails the whole call with a
            // PricingException.
            if(order instanceof CheckoutOrder){
                newOrder = order.clone(new CheckoutOrderImpl());
            }else if(order instanceof ExchangeOrder){
                newOrder = order.clone(new ExchangeOrderImpl());
            }else{
                throw new PricingException("CandidateOffer 는 Checkout 이거나 Exchange 일 때만 사용할 수 있습니다.");
            }

            CandidateOfferDTO dto = null;
            AssignableOffer assignableOffer = customerOffer.getAssignableOffer();
            Offer offer = assignableOffer.getOffer();

            // The context holds only this one offer, so the estimate shows the effect of this
            // offer alone.
            ApplicableOfferContext applicableOfferContext = new ApplicableOfferContext();
            applicableOfferContext.addOffer(offer);

            boolean usable = false;
            boolean betterOffer = false;
            Money estimateAmount;
            estimateAmount = null;

            // A pricing failure is printed and leaves the estimate null. That sends this offer to
            // the fallback branch instead of stopping the loop.
            try {
                estimateAmount = offerService.estimateAdjustmentTotal(applicableOfferContext, newOrder);
            } catch (PricingException e) {
                ExceptionUtil.printStackTrace(e);
            }

            // Example with a baseline of 3000: an estimate of 5000 is usable and better, 2000 is
            // usable but not better, and 3000 or null is not usable.
            if(estimateAmount != null && !estimateAmount.equals(totalAdjustmentValue)){
                usable = true;
                if(estimateAmount.greaterThan(totalAdjustmentValue)){
                    betterOffer = true;
                }else{
                    betterOffer = false;
                }
            }

            if(usable){
                dto = addCandidateOfferDTO(customerOffer, offer, betterOffer, estimateAmount);
            }else{
                // 주문에 이미 사용된 Offer 가 적용이 안될 수도 있다..
                if(CollectionUtils.isNotEmpty(order.getOrderOfferInfoXrefs())){
                    // This fallback keeps an offer that the order already uses even when it no
                    // longer changes the estimate. It stops at the first cross reference with the
                    // same customer offer id and marks the DTO chosen, with betterOffer false and
                    // the estimate possibly null.
                    for(OrderOfferInfoXref xref : order.getOrderOfferInfoXrefs()){
                        if(xref.getCustomerOfferId() != null
                            && customerOffer.getId() != null
                            && xref.getCustomerOfferId().equals(customerOffer.getId())){
                            dto = addCandidateOfferDTO(customerOffer, offer, betterOffer, estimateAmount);

                            // 이미 선택되어 주문과 연계되어 있는 엔티티가 필요함..
                            dto.withChosen(true);
                            break;
                        }
                    }
                }
            }

            // An offer that is neither usable nor already on the order is left out.
            if(dto != null){
                candidates.add(dto);
            }
        }

        // 후보 오퍼에 대해서 우선 순위를 기준을 오름 차순으로 정렬.
        if(CollectionUtils.isNotEmpty(candidates)){
            // BeanComparator reads the "priority" property of each DTO, giving ascending order.
            // Collections.sort is stable, so equal priorities keep the order of the input customer
            // offers.
            Comparator fieldCompare = new BeanComparator("priority");
            Collections.sort(candidates, fieldCompare);
        }

        return candidates;
    }

    /**
     * The DTO id here is the customer offer's id, while getCandidateOffersFromOrder puts the
     * candidate offer id in that slot. Display fields and the code come from the assignable offer
     * when it is present. Otherwise they fall back to the offer, and the code stays null.
     */
    protected CandidateOfferDTO addCandidateOfferDTO(CustomerOffer customerOffer, Offer offer, boolean betterOffer, Money estimateAmount){
        Long id = customerOffer.getId();
        String code = null;
        String name, marketingMessage, imageUrl;
        Integer priority;
        if(customerOffer.getAssignableOffer() != null){
            AssignableOffer assignableOffer = customerOffer.getAssignableOffer();
            name = assignableOffer.getName();
            marketingMessage = assignableOffer.getMarketingMessage();
            imageUrl = assignableOffer.getImageUrl();
            // The assignable offer's priority is unboxed with intValue, so it must be set.
            priority = assignableOffer.getPriority().intValue();
            code = assignableOffer.getCode();
        }else{
            name = offer.getName();
            marketingMessage = offer.getMarketingMessage();
            imageUrl = offer.getImageUrl();
            // The fallback priority is read from getPriority_2 as it stands, not from any other
            // priority field.
            priority = offer.getPriority_2();
        }

        CandidateOfferDTO dto = new CandidateOfferDTO(id, code
            , betterOffer, estimateAmount, name, marketingMessage, imageUrl, priority, offer);
        dto.withAvailableAt(customerOffer.getAvailableAt()).withAvailableUntil(customerOffer.getAvailableUntil());
        return dto;
    }
}
