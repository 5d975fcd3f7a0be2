/*
 * Builds and stores the offers a customer can pick from during checkout. getCandidateOffers tries
 * each of the customer's offers against the order by estimating the discount that offer alone
 * would give. It keeps those that change the discount or are already applied, and sorts them by
 * priority. create turns such a DTO into a CandidateOffer for the order, reusing the existing one
 * for the same offer, and chooseCandidateOffer later sets the customer's selection after ownership
 * checks.
 */
package org.dalnovan.core.offer.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.dao.CandidateOfferDao;
import org.dalnovan.core.offer.domain.AssignableOffer;
import org.dalnovan.core.offer.domain.CandidateOffer;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.dto.CandidateOfferDTO;
import org.dalnovan.core.offer.service.exception.CandidateOfferException;
import org.dalnovan.core.offer.service.type.CandidateOfferErrorType;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.OrderOfferInfoXref;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CandidateOfferServiceImpl implements CandidateOfferService {
    private static final Logger log = Logger.getLogger(CandidateOfferServiceImpl.class.getName());

    @Autowired
    protected CandidateOfferDao candidateOfferDao;

    @Autowired
    protected OfferService offerService;

    @Resource(name = "rcmTransactionManager")
    protected JpaTransactionManager transactionManager;

    @Override
    public CandidateOffer create() {
        return candidateOfferDao.create();
    }

    /**
     * Works as an upsert on order id and offer id. An existing candidate is reused and
     * overwritten; otherwise a new one is linked to the order and to the offer looked up by the
     * DTO's offer id. This method makes no save call itself.
     */
    @Override
    public CandidateOffer create(CheckoutOrder order, CandidateOfferDTO dto) {
        CandidateOffer candidateOffer = candidateOfferDao.findCandidateOffer(order.getId(), dto.getOfferId());

        if (candidateOffer == null) {
            Offer offer = offerService.findOfferById(dto.getOfferId());
            candidateOffer = create();
            candidateOffer.setCheckoutOrder(order);
            candidateOffer.setOffer(offer);
        }

        /*
         * 기존 데이터가 있는 경우에도 값을 갱신한다
         * 대체 코드가 없는 경우엔 null
         */
        candidateOffer.setAssignableOfferCode(dto.getCode());
        candidateOffer.setChosen(dto.isChosen());
        candidateOffer.setName(dto.getName());
        candidateOffer.setImageUrl(dto.getImageUrl());
        candidateOffer.setBetterOffer(dto.isBetterOffer());
        candidateOffer.setEstimateAmount(dto.getEstimateAmount());

        return candidateOffer;
    }

    @Override
    public CandidateOffer findCandidateOfferById(Long candidateOfferId) {
        return candidateOfferDao.findCandidateOffer(candidateOfferId);
    }

    /**
     * Three checks run in order before the flag changes: the candidate must exist, the order's
     * customer must have the caller's id, and the candidate must be in this order's own candidate
     * list. The last check stops a customer from choosing another order's candidate by its id.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public CandidateOffer chooseCandidateOffer(Long candidateOfferId, CheckoutOrder order, Customer customer, boolean chosen) throws CandidateOfferException {
        CandidateOffer candidateOffer = findCandidateOfferById(candidateOfferId);

        if (candidateOffer == null) {
            throw new CandidateOfferException(CandidateOfferErrorType.NO_CANDIDATE_OFFER);
        }

        if (!order.getCustomer().getId().equals(customer.getId())) { // 해당 order의 주인이 아닌 경우
            throw new CandidateOfferException(CandidateOfferErrorType.NO_AUTHORITY);
        }

        if (!order.getCandidateOffers().contains(candidateOffer)) {
            throw new CandidateOfferException(CandidateOfferErrorType.NO_ORDER_CANDIDATE_OFFER);
        }

        candidateOffer.setChosen(chosen);
        return candidateOfferDao.save(candidateOffer);
    }

    @Override
    public List<CandidateOfferDTO> getCandidateOffersFromOrder(CheckoutOrder order) {
        if (CollectionUtils.isEmpty(order.getCandidateOffers())) {
            return new ArrayList<>();
        }

        List<CandidateOfferDTO> candidates = new ArrayList<>();

        for (CandidateOffer candidateOffer : order.getCandidateOffers()) {
            // Here the DTO id is the CandidateOffer's own id, whereas DTOs from
            // addCandidateOfferDTO carry an assignable offer id or a customer offer id.
            CandidateOfferDTO dto = new CandidateOfferDTO(candidateOffer.getId(), candidateOffer.getAssignableOfferCode(),
                    candidateOffer.isBetterOffer(), candidateOffer.getEstimateAmount(), candidateOffer.getName(),
                    candidateOffer.getImageUrl(), candidateOffer.getPriority().intValue(), candidateOffer.getOffer())
                    .withChosen(candidateOffer.isChosen());
            candidates.add(dto);
        }

        return candidates;
    }

    /**
     * Each customer offer is judged on its own against the order's current total adjustment; the
     * result is sorted by priority.
     */
    @Override
    public List<CandidateOfferDTO> getCandidateOffers(CheckoutOrder order, List<CustomerOffer> customerOffers) {
        List<CandidateOfferDTO> candidates = new ArrayList<>();
        Money totalAdjustmentValue = order.getTotalAdjustmentsValue(); // 현재 주문의 할인액

        for (CustomerOffer customerOffer : customerOffers) { // candidates 생성
            CandidateOfferDTO dto = null;
            Offer offer = customerOffer.getOffer();

            // A single-element list, so the estimate reflects this offer alone.
            List<Offer> addedOfferList = new ArrayList<>();
            addedOfferList.add(offer);

            boolean usable = false; // 해당 CustomerOffer로 order에서 사용 가능한지 여부
            boolean betterOffer = false; // 예상 할인액이 주문의 할인액보다 큰 경우만 true. usable이 true여도 주문의 할인액보다 크지 않다면 false
            Money estimateAmount = null; // 예상 할인액

            try {
                estimateAmount = offerService.estimateAdjustmentTotal(addedOfferList, order); // 주어진 할인을 주문에 적용하여 할인액을 계산한다
            } catch (PricingException e) {
                // A PricingException leaves estimateAmount null, which makes the offer count as
                // unusable below.
                e.printStackTrace();
            }

            // Example: with a current adjustment of 3000, an estimate of 5000 is usable and
            // better, 2000 is usable but not better, and 3000 is unusable.
            if (estimateAmount != null && !estimateAmount.equals(totalAdjustmentValue)) { // 예상 할인액과 주문의 할인액이 다른 경우 사용 가능으로 판단
                usable = true;

                if (estimateAmount.greaterThan(totalAdjustmentValue)) { // 예상 할인액이 주문의 할인액보다 큰 경우 더 좋은 할인이라고 판단
                    betterOffer = true;
                } else {
                    betterOffer = false;
                }
            }

            if (usable) { // dto에 담는다
                dto = addCandidateOfferDTO(customerOffer, offer, betterOffer, estimateAmount);
            } else {
                if (CollectionUtils.isNotEmpty(order.getOrderOfferInfoXrefs())) { // 사용이 불가능하지만 OrderOfferInfoXref에 현재 offer가 들어가 있는 경우, order에 이미 이 offer가 적용된 것으로 판단하여 선택된 상태로 담는다
                    for (OrderOfferInfoXref xref : order.getOrderOfferInfoXrefs()) {
                        if (xref.getOfferInfo().getOffer().getId().equals(offer.getId())) {
                            dto = addCandidateOfferDTO(customerOffer, offer, betterOffer, estimateAmount);
                            dto.withChosen(true);
                            break;
                        }
                    }
                }
            }

            if (dto != null) {
                candidates.add(dto);
            }
        }

        if (CollectionUtils.isNotEmpty(candidates)) {
            // BeanComparator reads each DTO's priority property and compares the values in natural
            // order, so lower numbers come first.
            Comparator fieldCompare = new BeanComparator("priority");
            Collections.sort(candidates, fieldCompare);
        }

        return candidates;
    }

    /**
     * When the customer offer came from an assignable offer, its id, name, image, priority and
     * code are used. Otherwise the customer offer id and the offer's own fields are used, and the
     * code stays null.
     */
    protected CandidateOfferDTO addCandidateOfferDTO(CustomerOffer customerOffer, Offer offer, boolean betterOffer, Money estimateAmount) {
        String code = null;
        Long id;
        String name;
        String imageUrl;
        Integer priority;

        if (customerOffer.getAssignableOfferId() != null) { // 만약 AssignableOffer가 연결되어 있을 경우, 이 값을 담는다.
            AssignableOffer assignableOffer = offerService.getAssignableOfferService().findAssignableOfferById(customerOffer.getAssignableOfferId());
            id = assignableOffer.getId();
            name = assignableOffer.getName();
            imageUrl = assignableOffer.getImageUrl();
            priority = assignableOffer.getPriority().intValue();
            code = assignableOffer.getCode();
        } else {
            id = customerOffer.getId();
            name = offer.getName();
            imageUrl = offer.getImageUrl();
            priority = offer.getPriority();
        }

        CandidateOfferDTO dto = new CandidateOfferDTO(id, code, betterOffer, estimateAmount, name, imageUrl, priority, offer);

        return dto;
    }
}
