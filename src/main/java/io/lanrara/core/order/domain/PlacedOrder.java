/*
 * Describes a submitted order that claims (cancellations, returns) and the replacement orders
 * created from them can change later, and exposes latest and remaining totals across all of these.
 * Two default methods build their results only from the other accessors. isNotReplaced checks the
 * claim list against the latest and the latest processed replacement order.
 * getChargedFulfillmentFees totals the shipping charged per fulfillment group over the original
 * order and its replacement orders.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.util.type.DeviceType;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public interface PlacedOrder extends Order {
	public static final String ADMIN_CRITERIA = "PLACED_ORDER_ADMIN_CRITERIA";

	/**
	 * 주문이 제출(submitted)된 상태인지를 반환한다.
	 */
	public boolean isSubmitted();

	/**
	 * 주문 통합 상태를 반환한다.
	 */
	public FulfillmentGroupStatusType getFulfillmentStatus();

	public Boolean isHidden();
	public void setHidden(final Boolean hidden);

	/**
	 * 대체상품주문 목록
	 */
	public List<ReplacedOrder> getReplacedOrders();

	public void setReplacedOrders(List<ReplacedOrder> replacedOrders);

	public ReplacedOrder getLatestProcessedReplacedOrder();

	public ReplacedOrder getLatestReplacedOrder();

	public List<Claim> getClaims();

	public void setClaims(final List<Claim> claims);

	public List<Claim> getClaimCancels();

	public List<ClaimReturn> getClaimReturns();

	public Money getRemainPaymentTotal();
	public Money getLatestOrderTotal();

	public Money getLatestSubTotal();

	public Money getLatestTotalShipping();

	ReplacedOrder getReplacedOrder(final Claim claim);

	DeviceType getDeviceType();

	void setDeviceType(final DeviceType type);

	/**
	 * 해당 주문에 할당된 claim 이 아직 replaced order 로 처리되지 않은 상태인지를 반환한다.
	 *
	 * 할당된 claim 이 없는 경우에는 default로 true 를 반환한다.
	 */
	default boolean isNotReplaced() {
		// Returns false only when at least one claim exists, a latest replaced order exists, and a
		// processed replaced order also exists. With claims and a latest replaced order but
		// nothing processed yet, the result is true. A null or empty claim list always gives true,
		// whatever the replaced orders hold.
		if (!CollectionUtils.isEmpty(getClaims()) && getLatestReplacedOrder() != null) {
			if (getLatestProcessedReplacedOrder() == null) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}
	
	List<PaymentType> getRestrictPaymentTypes();
	
	void setRestrictPaymentTypes(List<PaymentType> types);

	List<FulfillmentGroup> getLatestFulfillmentGroups();

	/**
	 * 각 fulfillment group id별 지금까지 청구된 배송비 총액을 반환한다.
	 */
	default Map<Long, Money> getChargedFulfillmentFees() {
		// Each entry starts from the original group's fulfillment price, keyed by the group id. If
		// two groups share an id, the later price overwrites the earlier one.
		Map<Long, Money> alreadyCharged = new HashMap<>();

		for (FulfillmentGroup fg : getFulfillmentGroups()) {
			alreadyCharged.put(fg.getId(), fg.getFulfillmentPrice());
		}

		// A null replacement list is treated as empty, and replacements flagged as abnormally
		// claimed add nothing.
		for (ReplacedOrder order : CollectionUtils.emptyIfNull(getReplacedOrders())) {
			if (!order.isAbnormalClaimed()) {

				for (FulfillmentGroup fg : order.getFulfillmentGroups()) {

					// Only positive charges are added, and each goes onto the entry of the
					// original group that the replacement group was cloned from. For example,
					// group 7 at 3000 plus a replacement group cloned from 7 at 2500 gives 5500.
					// The cloned id must match a key put above; otherwise get returns null and add
					// throws NullPointerException.
					if (fg.getFulfillmentPrice().greaterThan(Money.ZERO)) {
						Money replacedCharge = alreadyCharged.get(fg.getClonedId()).add(fg.getFulfillmentPrice());
						alreadyCharged.put(fg.getClonedId(), replacedCharge);
					}
				}
			}
		}

		return alreadyCharged;
	}

	Money getRemainSubTotal(boolean refundedOnly);

	Money getRemainTotal(boolean refundedOnly);

	String getCheckoutNumber();

	void setCheckoutNumber(String checkoutNumber);

	LocalDateTime getCheckoutDate();

	void setCheckoutDate(LocalDateTime checkoutDate);

	String getPlacedOrderType();

	void setPlacedOrderType(String placedOrderType);

	String getPaymentGatewayRequest();

	PaymentGatewayRequestDTO getPaymentGatewayRequestDTO();

	void setPaymentGatewayRequestDTO(PaymentGatewayRequestDTO requestDTO);

}
