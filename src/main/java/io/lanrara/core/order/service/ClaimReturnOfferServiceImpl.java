/*
 * Works out how much a return or exchange claim's fulfillment fees are reduced by fulfillment
 * offers. getClaimOfferTarget gathers the candidate offers. For an existing claim number these are
 * the offers recorded on that return claim. Otherwise they are the active fulfillment offers plus
 * the customer offers and offer codes in the request, and any that cannot apply are logged as
 * useless. adjustClaimFulfillmentFee then walks the candidates in sorted order, checks each with
 * isQualifiedOffer, and subtracts its discount from the per-key imputed fees and the return
 * fulfillment charge, so each offer works on what the previous ones left. It returns the applied
 * offers, the remaining fees and the useless ids and codes.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.service.dto.ClaimOfferCalculateResultDTO;
import io.lanrara.core.order.service.dto.ClaimOfferCalculatorDTO;
import io.lanrara.core.order.service.dto.ClaimOfferDTO;
import io.lanrara.core.order.service.dto.ClaimOfferDetailDTO;
import io.lanrara.core.order.service.dto.ClaimOfferTargetDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.type.ClaimOfferType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmClaimReturnOfferService")
public class ClaimReturnOfferServiceImpl implements ClaimReturnOfferService {

    @Resource(name = "rcmClaimReturnRuleProcessor")
    protected ClaimReturnRuleProcessor claimReturnRuleProcessor;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    /**
     * Builds the candidate offer set for one fee calculation. A non-empty claim number alone
     * decides the source: the customer offer ids and offer codes are then ignored, and nothing is
     * logged as useless.
     */
    protected ClaimOfferTargetDTO getClaimOfferTarget(String claimNumber,
                                                  Customer customer,
                                                  FulfillmentOfferType fulfillmentOfferType,
                                                  List<Long> customerOfferIds,
                                                  List<String> offerCodes) {
        ClaimOfferTargetDTO target = new ClaimOfferTargetDTO();
        if (StringUtils.isNotEmpty(claimNumber)) {
            Claim claim = claimService.findClaimByClaimNumber(claimNumber);
            // Only a return claim carries stored offer infos; a missing claim or a cancel claim
            // yields an empty target.
            if (claim != null && claim instanceof ClaimReturn) {
                ClaimReturn claimReturn = (ClaimReturn) claim;
                if (CollectionUtils.isNotEmpty(claimReturn.getClaimReturnOfferInfos())) {
                    for (ClaimReturnOfferInfo info : claimReturn.getClaimReturnOfferInfos()) {
                        Offer offer = offerService.findOfferById(info.getOfferId());
                        // Stored offers are re-checked only for the fulfillment type, not for
                        // current availability.
                        if (offer.isValidFulfillmentOffer(fulfillmentOfferType)) {
                            target.addOffer(offer);
                        }
                    }
                }
            }
        } else {
            List<Offer> fulfillmentOffers = offerService.getFulfillmentOffers(fulfillmentOfferType, true);
            if (CollectionUtils.isNotEmpty(fulfillmentOffers)) {
                for (Offer offer : fulfillmentOffers) {
                    target.addOffer(offer);
                }
            }

            if (CollectionUtils.isNotEmpty(customerOfferIds)) {
                for (Long customerOfferId : customerOfferIds) {
                    CustomerOffer customerOffer = customerOfferService.findCustomerOfferById(customerOfferId);
                    // A customer offer id that resolves to nothing, or that this customer may not
                    // use, is reported back as useless instead of being dropped.
                    if (customerOffer != null && customerOffer.isAvailable(customer)) {
                        Offer offer = customerOffer.getAssignableOffer().getOffer();
                        if (offer.isValidFulfillmentOffer(fulfillmentOfferType) && offer.isAvailableNow()) {
                            target.addOffer(offer);
                        } else {
                            target.addUselessCustomerOfferId(customerOfferId);
                        }
                    } else {
                        target.addUselessCustomerOfferId(customerOfferId);
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(offerCodes)) {
                for (String offerCode : offerCodes) {
                    // An unknown code is reported as the string supplied; a known but unusable one
                    // is reported as the code stored on the offer code.
                    OfferCode code = offerService.lookupOfferCodeByCode(offerCode);
                    if (code != null) {
                        if (code.getOffer().isValidFulfillmentOffer(fulfillmentOfferType) && code.getOffer().isAvailableNow()) {
                            // The code is kept with the offer so that an applied result can carry
                            // it.
                            target.addOffer(code.getOffer(), code.getOfferCode());
                        } else {
                            target.addUselessOfferCode(code.getOfferCode());
                        }
                    } else {
                        target.addUselessOfferCode(offerCode);
                    }
                }
            }
        }

        return target;
    }

    /**
     * Adds up all imputed fee values. A null or empty map gives the default-constructed Money,
     * which the callers test with isZero.
     */
    private Money getTotalImputedFee(Map<Long, Money> imputedFees) {
        Money total = new Money();
        if (MapUtils.isNotEmpty(imputedFees)) {
            for (Money money : imputedFees.values()) {
                total = total.add(money);
            }
        }
        return total;
    }

    /**
     * Offers are applied one after another, each to the fees the previous one left. Example:
     * imputed fees of 5.00 and 3.00 and a return charge of 2.00 give a starting total of 10.00. If
     * the first offer takes 1.00 off each fee and 2.00 off the charge, it is recorded with 4.00,
     * and the next offer starts from 4.00, 2.00 and 0.00.
     */
    @Override
    public ClaimOfferCalculateResultDTO adjustClaimFulfillmentFee(Order target,
                                                                  ClaimRequest claimRequest,
                                                                  Map<Long, Money> imputedFees,
                                                                  Money returnFulfillmentCharge) {
        // Nothing to discount, so no offers are looked up; returnFulfillmentCharge must not be
        // null here.
        if (MapUtils.isEmpty(imputedFees) && returnFulfillmentCharge.isZero()) {
            return new ClaimOfferCalculateResultDTO();
        }

        // The claim's exchange flag picks which kind of fulfillment offer may apply.
        FulfillmentOfferType fulfillmentOfferType = (claimRequest.getClaimRequestDTO().isExchangeClaim()) ?
                FulfillmentOfferType.EXCHANGE : FulfillmentOfferType.RETURN;

        ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
        Customer customer = target.getCustomer();

        ClaimOfferTargetDTO claimOfferTarget = getClaimOfferTarget(claimRequestDTO.getClaimNumber(), customer,
                fulfillmentOfferType, claimRequestDTO.getCustomerOfferIds(), claimRequestDTO.getOfferCodes());
        ClaimOfferCalculateResultDTO fee = new ClaimOfferCalculateResultDTO();
        // With no candidates the result only carries the unchanged fees and the useless ids and
        // codes found while gathering.
        if (MapUtils.isNotEmpty(claimOfferTarget.getClaimOffers())) {
            Map<String, Object> ruleParams = new HashMap<>();
            ruleParams.put("customer", customer);

            // Whether the next candidate may still be applied. It starts true, becomes the
            // combinable flag of each applied offer, and is cleared once the fees are used up or
            // an offer discounts nothing; once false it stays false, so every later candidate is
            // unconfirmed.
            boolean toAdd = true;
            loop_label: for (Map.Entry<Long, ClaimOfferDetailDTO> entry : claimOfferTarget.getSortedClaimOffers().entrySet()) {
                ClaimOfferDetailDTO detail = entry.getValue();
                Offer offer = detail.getOffer();

                // Recomputed on each pass because imputedFees is replaced by the reduced map after
                // every applied offer.
                Money previousTotalImputedFee = getTotalImputedFee(imputedFees);

                if (previousTotalImputedFee.isZero() && returnFulfillmentCharge.isZero()) {
                    toAdd = false;
                }

                if (isQualifiedOffer(toAdd, claimRequestDTO.getClaimNumber(), offer, customer, ruleParams)) {
                    // The combined fee before this offer, used as the upper limit of the recorded
                    // offer amount.
                    Money previousTotal = previousTotalImputedFee.add(returnFulfillmentCharge);

                    ClaimOfferCalculatorDTO calculator = new ClaimOfferCalculatorDTO(offer, target.getCurrency());
                    Map<Long, Money> adjustedImputedFees = new HashMap<>();
                    for (Map.Entry<Long, Money> feeEntry : imputedFees.entrySet()) {
                        Money imputedFee = feeEntry.getValue();
                        // The adjustment computed from the offer's value is taken off this fee;
                        // keys stay the same, so the reduced map lines up with the input map.
                        Money adjusted = PromotableOfferUtility.computeAdjustmentValue(imputedFee, offer.getValue_2(), calculator, calculator);
                        adjustedImputedFees.put(feeEntry.getKey(), MoneyUtil.safeSubtract(imputedFee, adjusted));
                    }
                    // The discount on imputed fees is the drop in their total. Example: fees of
                    // 5.00 and 3.00 reduced to 4.00 and 2.00 give 8.00 minus 6.00, so 2.00.
                    Money adjustedImputedFee = MoneyUtil.safeSubtract(previousTotalImputedFee, getTotalImputedFee(adjustedImputedFees));
                    Money adjustedReturnFulfillmentCharge =  PromotableOfferUtility.computeAdjustmentValue(returnFulfillmentCharge, offer.getValue_2(), calculator, calculator);
                    Money sumAdjustedAmount = adjustedImputedFee.add(adjustedReturnFulfillmentCharge);

                    // An offer that discounts nothing is reported back like an unqualified one and
                    // stops all later offers.
                    if (sumAdjustedAmount.equals(Money.ZERO)) {
                        setUnconfirmedOffer(claimOfferTarget, detail);
                        toAdd = false;
                        continue loop_label;
                    }

                    // Caps the recorded amount at the fee before this offer; for example, a
                    // combined discount of 12.00 against a 10.00 total is recorded as 10.00.
                    Money offerAmount = sumAdjustedAmount.greaterThan(previousTotal) ? previousTotal : sumAdjustedAmount;

                    //adjust fees
                    imputedFees = adjustedImputedFees;
                    // The charge keeps its own remainder, apart from the imputed fees, so later
                    // offers discount what is left of each.
                    returnFulfillmentCharge = MoneyUtil.safeSubtract(returnFulfillmentCharge, adjustedReturnFulfillmentCharge);

                    // Records the applied offer with its capped amount and the customer offer id
                    // or code it came from.
                    ClaimOfferDTO claimOfferDTO = new ClaimOfferDTO()
                            .withOfferId(offer.getId())
                            .withOfferAmount(offerAmount)
                            .withAutomaticallyAdded(detail.getClaimOfferType().equals(ClaimOfferType.AUTOMATIC_OFFER))
                            .withCustomerOfferId(detail.getCustomerOfferId())
                            .withOfferCode(detail.getOfferCode())
                            .withOfferName(offer.getName())
                            .withMarketingMessage(offer.getMarketingMessage());
                    fee.addClaimOffer(claimOfferDTO);

                    // A non-combinable offer ends the run: every later candidate fails
                    // isQualifiedOffer.
                    toAdd = offer.isCombinableWithOtherOffers();
                } else {
                    // An offer that does not qualify is reported back only if it came from a
                    // customer offer or an offer code.
                    setUnconfirmedOffer(claimOfferTarget, detail);
                }
            }
        }

        return fee.withImputedFees(imputedFees)
                .withReturnFulfillmentCharge(returnFulfillmentCharge)
                .withUselessOfferCodes(new ArrayList<>(claimOfferTarget.getUselessOfferCodes()))
                .withUselessCustomerOfferIds(new ArrayList<>(claimOfferTarget.getUselessCustomerOfferIds()));
    }

    /**
     * Adds a rejected candidate to the useless list that matches its source; automatic offers are
     * not reported.
     */
    private void setUnconfirmedOffer(ClaimOfferTargetDTO claimOfferTarget, ClaimOfferDetailDTO detail) {
        if (detail.getClaimOfferType().equals(ClaimOfferType.CUSTOMER_OFFER)) {
            claimOfferTarget.addUselessCustomerOfferId(detail.getCustomerOfferId());
        } else if (detail.getClaimOfferType().equals(ClaimOfferType.OFFER_CODE)) {
            claimOfferTarget.addUselessOfferCode(detail.getOfferCode());
        }
    }

    /**
     * Decides whether one candidate may be applied. The combine flag is checked first, and offers
     * taken from an existing claim pass without the availability, usage, rule and time checks.
     */
    protected boolean isQualifiedOffer(boolean combinePreviousOffer,
                                       String claimNumber,
                                       Offer offer,
                                       Customer customer,
                                       Map<String, Object> ruleParams) {
        if (!combinePreviousOffer) {
            return false;
        }

        if (StringUtils.isNotEmpty(claimNumber)) {
            return true;
        }

        boolean result = offer.isAvailableNow();
        // For offers limited per customer, the usage count replaces the availability result
        // instead of being combined with it. Example: with at most 2 uses, a count of 1 qualifies
        // and a count of 2 does not.
        if (offer.isLimitedUsePerCustomer()) {
            int useCount = claimService.getClaimOfferUseCount(claimNumber, customer, offer.getId(), offer.isAbleRestore());
            result = offer.getMaxUsesPerCustomer().intValue() > useCount;
        }
        if (result) {
            // Offer match rules are evaluated against the rule parameters, which hold only the
            // customer under the key customer.
            result = claimReturnRuleProcessor.checkForMatch(offer, ruleParams);
        }
        if (result) {
            // The time period check runs last, and only if every earlier check passed.
            result = offerService.couldOfferApplyToTimePeriod(offer);
        }
        return result;
    }
}
