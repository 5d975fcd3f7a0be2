/*
 * Defines a claim entity: a request to cancel or return part or all of one CheckoutOrder. It
 * carries the claim's items, refund payments and broken offers, the refunded money split into
 * parts, the reason, the device and a clone operation. Money values go in and out as Money, and
 * child collections are exposed as plain lists that point back to their claim.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.type.DeviceType;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.type.ClaimType;

/**
 * Extends EssentialEntity, SiteAware and SoftDelete, so a claim also takes on what those shared
 * entity templates declare. The override on getId shows one of them already declares it.
 */
public interface Claim extends EssentialEntity, SiteAware, SoftDelete {

    @Override
    Long getId();

    void setId(Long id);

    String getClaimNumber();

    void setClaimNumber(String claimNumber);

    String getExternalId();

    void setExternalId(String externalId);

    CheckoutOrder getCheckoutOrder();

    void setCheckoutOrder(CheckoutOrder checkoutOrder);

    ClaimType getClaimType();

    void setClaimType(ClaimType claimType);

    ClaimReason getClaimReason();

    void setClaimReason(ClaimReason claimReason);

    List<ClaimItem> getClaimItems();

    void setClaimItems(List<ClaimItem> claimItems);

    List<RefundPayment> getRefundPayments();

    void setRefundPayments(List<RefundPayment> refundPayments);

    List<BrokenOffer> getBrokenOffers();

    void setBrokenOffers(List<BrokenOffer> brokenOffers);

    List<Offer> getBrokenOrderOffers();

    List<Offer> getBrokenOrderItemOffers();

    /**
     * Derived values with no paired setter, like the two broken-offer lists above and
     * getBrokenOfferAmount below: implementations compute them from the stored collections.
     */
    Map<PaymentType, Money> getRefundPaymentMap();

    Money getRefundAmount();

    void setRefundAmount(Money refundAmount);

    Money getRefundSubTotal();

    void setRefundSubTotal(Money refundSubTotal);

    Money getBrokenOfferAmount();

    Money getImputedFulfillmentFee();

    void setImputedFulfillmentFee(Money imputedFulfillmentFee);

    Money getRefundFulfillmentCharge();

    void setRefundFulfillmentCharge(Money refundFulfillmentCharge);

    String getReason();

    void setReason(String reason);

    /**
     * The getter returns a primitive boolean while the setter accepts a Boolean, so an
     * implementation must turn a stored null into a plain true or false.
     */
    boolean isEntireProcess();

    void setEntireProcess(Boolean entireProcess);

    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

    boolean isProcessed();

    Claim clone();
}
