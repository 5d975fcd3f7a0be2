/*
 * Contract for a claim, such as a cancel or a return, raised against a placed order. On top of the
 * inherited identity, site, external-id and audit templates, it holds the claimed items, the claim
 * payments and refund totals. Its default methods group claim payments by payment type and treat a
 * claim as available once it is processed.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ClaimType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.ClaimReason;

public interface Claim  extends EssentialEntity, SiteAware, ExternalId, AuditCreated, AuditUpdated {

	@Override
    public Long getId();
    public void setId(Long id);
	
	String getClaimNumber();
	void setClaimNumber(String claimNumber);
	PlacedOrder getPlacedOrder();
	void setPlacedOrder(PlacedOrder placedOrder);
	ClaimType getClaimType();
	void setClaimType(ClaimType claimType);
	ClaimReason getClaimReason();
	void setClaimReason(ClaimReason claimReason);
	
	List<ClaimItem> getClaimItems();
	void setClaimItems(List<ClaimItem> claimItems);
    public List<ClaimPayment> getClaimPayments();
    public void setClaimPayments(List<ClaimPayment> claimPayments);
    /**
     * Shorthand for the REFUNDED case of getClaimPaymentMap.
     */
    public default Map<PaymentType, Money> getRefundPaymentMap() {
    	return getClaimPaymentMap(ClaimPaymentType.REFUNDED);
    }
    /**
     * Keyed by payment type: the amounts of the payments of the same type that match are summed.
     * For example, two REFUNDED card payments of 3 and 5 give 8. An empty or null payment list
     * gives an empty map.
     */
    public default Map<PaymentType, Money> getClaimPaymentMap(ClaimPaymentType claimPaymentType) {
    	Map<PaymentType, Money> refundPaymentMap = new HashMap<>();
    	
    	// CollectionUtils.isNotEmpty is null-safe, so a claim with no payment list yields an empty
    	// map rather than failing.
    	if (CollectionUtils.isNotEmpty(this.getClaimPayments())) {
    		for (ClaimPayment payment : this.getClaimPayments()) {
    			// Matching goes through EnumTypeUtil.equals, so other claim payment types are
    			// skipped and add nothing to any total.
    			if (EnumTypeUtil.equals(payment.getClaimPaymentType(), claimPaymentType)) {
    				// The first payment of a type is stored as is; each later one of that type is
    				// combined with the stored amount through Money.add.
    				refundPaymentMap.merge(payment.getPaymentType(), payment.getRefundedAmount(), Money::add);
    			}
    			
    		}
    	}
    	
    	return refundPaymentMap;
    }
    
    Money getRefundAmount();
    void setRefundAmount(Money refundAmount);
    Money getRefundSubTotal();
    void setRefundSubTotal(Money refundSubTotal);
    
    Money getRefundFulfillmentCharge();
    void setRefundFulfillmentCharge(Money refundFulfillmentCharge);
    
    
    String getReason();
    void setReason(String reason);
    
    boolean isEntireProcess();
    void setEntireProcess(Boolean entireProcess);
    
    DeviceType getDeviceType();
    void setDeviceType(DeviceType deviceType);
	boolean isProcessed();
	
    /**
     * By default, availability is exactly the processed state; implementations may override it.
     */
    default boolean isAvailable() {
    	return this.isProcessed();
    }
	
}
