/*
 * Declares the operations for claims and their parts: looking up claims, reasons and items;
 * creating claim, item, payment, offer-info and imputed-fee objects; counting claims and offer
 * uses; saving and deleting; and managing the claimed order that mirrors an order after a claim.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimedOrder;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

public interface ClaimService {

    Claim findClaimById(Long id);

    List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder placedOrder);

    /**
     * The payment returned is already linked to the given claim.
     */
    ClaimPayment createClaimPayment(Claim claim);

    ClaimItem createClaimItem();

    ClaimReason findClaimReasonById(Long id);

    List<ClaimReason> getClaimReasons(ClaimType claimType, boolean includeHidden, String... tags);

    Claim findClaimByClaimNumber(String claimNumber);

    Claim save(Claim claim);

    List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType status);

    List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType status);

    ClaimItem findClaimItemByOrderItem(OrderItem orderItem);

    List<Claim> getClaims(Customer currentCustomer, LocalDateTime from, LocalDateTime to, Paging paging);

    Integer getClaimsCount(Customer currentCustomer, LocalDateTime from, LocalDateTime to, Paging paging);

    ClaimItem findClaimItemById(Long claimItemId);

    void removeClaimPayment(ClaimPayment claimPayment);

    Claim createClaimCancel();

    Claim createClaimReturn();

    ClaimReturnOfferInfo createClaimReturnOfferInfo();

    void delete(Claim claim);

    int getClaimedQuantity(Long fulfillmentGroupItemId);

    /**
     * Used when checking a per-customer offer limit: the result is compared with the offer's
     * maximum uses per customer.
     */
    int getClaimOfferUseCount(String claimNumber, Customer customer, Long offerId, Boolean ableRestore);

    ClaimReturnOfferInfo save(ClaimReturnOfferInfo info);

    /**
     * The fee returned is already linked to the given return claim.
     */
    ClaimReturnImputedFee createClaimReturnImputedFee(ClaimReturn claimReturn);

    List<ClaimReturn> getClaimReturnsInProgress(Long customerId);

    /**
     * Counts the customer's cancel and return claims in a recent window; a null customer or the
     * null customer gives 0, and a null day count means one month.
     */
    Integer getTotalClaimCount(Customer customer, Integer days, boolean includeCancelledReturn);

    /**
     * Archiving and unarchiving only change the claimed status of the claimed order and save it.
     */
    void archive(ClaimedOrder claimedOrder);

    void unArchive(ClaimedOrder claimedOrder, ClaimedStatusType statusType);

    ClaimedOrder findClaimedOrderByClaim(Claim claim);

    /**
     * Saves a copy of the order as the claimed order of the claim, less the claimed quantities.
     */
    ClaimedOrder createClaimedOrder(Order order, Claim claim, boolean entire) throws PricingException, WorkflowException;
}
