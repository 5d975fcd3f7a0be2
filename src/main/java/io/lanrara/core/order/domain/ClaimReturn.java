package io.lanrara.core.order.domain;

import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A claim for goods sent back: a plain return refunds the payment, an exchange creates a new
 * order. Besides the common claim data it carries the return status, the responsibility, the
 * collection and exchange addresses, the return shipping charge, the imputed shipping fees and the
 * shipping-fee offers applied to the claim.
 */
public interface ClaimReturn extends Claim {

    ReturnStatusType getReturnStatusType();

    void setReturnStatusType(ReturnStatusType returnStatusType);

    ResponsibilityType getResponsibilityType();

    void setResponsibilityType(ResponsibilityType responsibilityType);

    /**
     * Shipping charge of the return itself.
     */
    Money getReturnFulfillmentCharge();

    void setReturnFulfillmentCharge(Money returnFulfillmentCharge);

    LocalDateTime getCompleteDate();

    boolean isLastProcess();

    /**
     * Whether the return is still being processed (its status is one of
     * {@link ReturnStatusType#getReturnStatusTypesInProgress()}), so that its refund is still to
     * come.
     */
    default boolean isInProgress() {
        return getReturnStatusType() != null && ReturnStatusType.getReturnStatusTypesInProgress().contains(getReturnStatusType());
    }

    /**
     * Whether this claim is an exchange rather than a plain return.
     */
    boolean isClaimExchange();

    Boolean getClaimExchange();

    void setClaimExchange(Boolean claimExchange);

    Money getChargedAmount();

    void setChargedAmount(Money chargedAmount);

    Boolean getSelfReturned();

    void setSelfReturned(Boolean selfReturned);

    FulfillmentType getFulfillmentType();

    void setFulfillmentType(FulfillmentType fulfillmentType);

    /**
     * A copy of this claim whose child rows (imputed fees, offer infos, payments and items) are
     * copies pointing at the copy.
     */
    ClaimReturn clone();

    /**
     * The refund amount, plus the return shipping charge and the imputed shipping fee for a plain
     * return.
     */
    Money getTotalRefundAmount();

    /**
     * Sum of the imputed shipping fees of the fulfillment groups.
     */
    Money getImputedFulfillmentFee();

    EstimateRefundDTO getEstimationRefund();

    void setEstimateRefund(EstimateRefundDTO estimateRefund);

    /**
     * The order created for an exchange; null for a plain return.
     */
    ExchangeOrder getExchangeOrder();

    void setExchangeOrder(ExchangeOrder exchangeOrder);

    Location getReturnLocation();

    void setReturnLocation(Location returnLocation);

    Address getCollectAddress();

    void setCollectAddress(Address collectAddress);

    Address getExchangeAddress();

    void setExchangeAddress(Address exchangeAddress);

    String getProviderName();

    void setProviderName(String providerName);

    String getProviderCode();

    void setProviderCode(String providerCode);

    String getFulfillmentStatusUrl();

    void setFulfillmentStatusUrl(String fulfillmentStatusUrl);

    String getReturnReferenceNumber();

    void setReturnReferenceNumber(String returnReferenceNumber);

    FulfillmentOption getReturnFulfillmentOption();

    void setReturnFulfillmentOption(FulfillmentOption returnFulfillmentOption);

    LocalDateTime getApprovedDate();

    void setApprovedDate(LocalDateTime approvedDate);

    List<ClaimReturnOfferInfo> getClaimReturnOfferInfos();

    void setClaimReturnOfferInfos(List<ClaimReturnOfferInfo> claimReturnOfferInfos);

    List<ClaimReturnImputedFee> getClaimReturnImputedFees();

    void setClaimReturnImputedFees(List<ClaimReturnImputedFee> claimReturnImputedFees);

}
