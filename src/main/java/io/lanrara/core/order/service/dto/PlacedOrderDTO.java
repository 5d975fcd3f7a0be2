/*
 * Carries the full state of a submitted order for API responses: buyer and contact fields, status,
 * applied offers, per-item dynamic prices, payments, claims, the item groups as first checked out,
 * and money totals from the original charge to what remains after claims. Callers build it by
 * chaining the with and add methods, each of which sets or appends and then returns the same
 * instance. The add methods recreate a null collection before adding, because the with methods may
 * have replaced a collection with null. addCheckoutItemGroup merges matching groups and refreshes
 * dynamicPrices from every order item, while getClaimTargetGroup reads the inherited itemGroups,
 * not checkoutItemGroups, to pick items that can be cancelled or returned.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.document.controller.annotation.ApiCollectionField;
import io.lanrara.common.document.controller.annotation.ApiField;
import io.lanrara.common.document.controller.annotation.ApiMapField;
import io.lanrara.common.document.controller.annotation.ApiResult;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;
import org.dalnovan.profile.core.service.CustomerUtil;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Passing itself as the type argument of OrderDTO lets inherited builder methods such as withTotal
 * return PlacedOrderDTO, so chains keep this type.
 */
@ApiResult(name = "주문 정보", group = "Order", groupOrder = 200, description = "주문이 완료된 주문 정보의 모든 데이터를 가지고 있음")
public class PlacedOrderDTO extends OrderDTO<PlacedOrderDTO> {

	/**
	 * 주문 ID
	 */
	@ApiField(friendlyName = "주문 ID", sample = "1L")
	protected Long orderId;

	/**
	 * 고객 정보
	 */
	@ApiField(friendlyName = "고객 정보", valueClass = CustomerDTO.class)
	protected CustomerDTO customer;

	/**
	 * 주문자 이름
	 */
	@ApiField(friendlyName = "주문자 이름", sample = "홍길동")
	protected String name;

	/**
	 * 이메일 주소
	 */
	@ApiField(friendlyName = "이메일 주소", sample = "contact@shop.example")
	protected String emailAddress;

	/**
	 * 전화번호
	 */
	@ApiField(friendlyName = "전화번호", sample = "01012345678", description = "-를 제외한 숫자값만 포함")
	protected String phoneNumber;

	/**
	 * 주문번호
	 */
	@ApiField(friendlyName = "주문번호", sample = "2021010112303100001", description = "yyyyMMddhhmmss + sequence")
	protected String orderNumber;

	/**
	 * 주문 신청 날짜
	 */
	@ApiField(friendlyName = "주문번호", sample = "2021-01-01 01:30:31", description = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	protected LocalDateTime submitDate;

	/**
	 * 주문 상태
	 */
	@ApiField(friendlyName = "주문 상태", sample = "SUBMITTED", valueClass = OrderStatusType.class)
	protected OrderStatusType status;

	/**
	 * 적용된 오퍼 정보
	 */
	@ApiField(friendlyName = "주문에 적용된 오퍼")
	protected List<OfferInfoDTO> offers = new ArrayList<>();

	/**
	 * 적용된 다이나믹 프라이스
	 */
	@ApiField(friendlyName = "주문에 적용된 다이나믹 프라이스")
	protected Map<Long, DynamicSkuPrices> dynamicPrices = new HashMap<>();

	/**
	 * 세부 결제 정보
	 */
	@ApiField(friendlyName = "실제 세부 결제 정보")
	protected List<PaymentDTO> paymentDetails = new ArrayList<>();

	/**
	 * 주문과 연결된 클레임 정보
	 */
	@ApiField(friendlyName = "주문에 연결된 클레임 정보")
	protected List<ClaimItemGroupDTO> claims = new ArrayList<>();

	/**
	 * 주문 상품 그룹 정보
	 */
	@ApiCollectionField(friendlyName = "최초 주문 시의 주문 상품 정보", valueClass = OrderItemGroupDTO.class)
	protected List<ItemGroupDTO> checkoutItemGroups = new ArrayList<>();

	/**
	 * 결제 정보
	 */
	@ApiMapField(friendlyName = "최초 주문 시 결제 정보", keyClass = PaymentType.class, valueClass = Money.class)
	protected Map<PaymentType, Money> originPayments = new HashMap<>();

	/**
	 * 잔액 정보
	 */
	@ApiMapField(friendlyName = "잔액 정보", description = "반품 신청 등 화면에서 시뮬레이션을 위해 편의성으로 제공하는 잔액 정보", keyClass = PaymentType.class, valueClass = Money.class)
	protected Map<PaymentType, Money> remainPayments = new HashMap<>();

	/**
	 * 전체 결제액 정보
	 */
	@ApiField(friendlyName = "주문 총액")
	protected Money originTotal = Money.ZERO;

	/**
	 * 최초 부과된 배송비
	 */
	@ApiField(friendlyName = "최초 부과된 배송비", description = "배송비 오퍼 적용 전 최초 부과된 배송비")
	protected Money originShipping = Money.ZERO;

	/**
	 * 상품 결제액 소계
	 */
	@ApiField(friendlyName = "상품 결제액 소계", description = "주문 상품 단위의 가격 합산, 오퍼 적용 전 가격")
	protected Money subTotal = Money.ZERO;

	/**
	 * 할인액 합계
	 */
	@ApiField(friendlyName = "할인액 합계", description = "주문 상품 할인액 + 장바구니 할인액")
	protected Money totalAdjustment = Money.ZERO;

	/**
	 * 배송비 합계
	 */
	@ApiField(friendlyName = "배송비 합계", description = "배송비 오퍼 적용 후 실제 부과된 배송비")
	protected Money totalShipping = Money.ZERO;

	/**
	 * 결제액 합계
	 */
	@ApiField(friendlyName = "결제액 합계", description = "실제 결제한 금액 합계")
	protected Money totalPayment = Money.ZERO;

	/**
	 * 잔액 합계
	 */
	@ApiField(friendlyName = "잔액 합계", description = "취소, 반품, 교환 등 클레임이 발생한 경우 최초 결제액에서 해당 금액을 감산한 결과")
	protected Money remainPayment = Money.ZERO;

	/**
	 * 디바이스 정보
	 */
	@ApiField(friendlyName = "디바이스 정보", description = "PC, Mobile", valueClass = DeviceType.class)
	protected DeviceType deviceType;

	/**
	 * 주소 변경이 가능한 FG ID
	 */
	@ApiField(friendlyName = "주소 변경이 가능한 FG ID", description = "주소 변경이 가능한 상태일 때 대상 FG의 ID")
	protected Long changeAddressFulfillmentGroupId;

	/**
	 * 주문 유형
	 */
	@ApiField(friendlyName = "주문 유형", description = "일반 주문 or 교환 주문")
	protected String placedOrderType;

	/**
	 * Field initializers leave every collection empty and every Money total at Money.ZERO, while
	 * ids, contact fields, status, customer and deviceType start null.
	 */
	public PlacedOrderDTO() {}

	/**
	 * Builds an error response; the superclass keeps the ErrorDTO, and the fields declared here
	 * keep the same defaults as the no-argument constructor.
	 */
	public PlacedOrderDTO(ErrorDTO error) {
		super(error);
	}

	public PlacedOrderDTO withOrderId(Long orderId) {
		this.orderId = orderId;
		return this;
	}

	public PlacedOrderDTO withCustomer(Customer customer) {
		// The domain Customer is converted through CustomerUtil.transform and only the resulting
		// CustomerDTO is kept.
		this.customer = CustomerUtil.transform(customer);
		return this;
	}

	public PlacedOrderDTO withStatus(OrderStatusType status) {
		this.status = status;
		return this;
	}

	public PlacedOrderDTO withOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
		return this;
	}

	public PlacedOrderDTO withSubmitDate(LocalDateTime submitDate) {
		this.submitDate = submitDate;
		return this;
	}

	public PlacedOrderDTO withName(String name) {
		this.name = name;
		return this;
	}

	public PlacedOrderDTO withEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
		return this;
	}

	public PlacedOrderDTO withPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public PlacedOrderDTO withOffers(List<OfferInfoDTO> offers) {
		// Stores the caller's list reference itself, so later changes to that list show up here;
		// null is accepted and addOffer recovers from it.
		this.offers = offers;
		return this;
	}

	public PlacedOrderDTO addOffer(OfferInfoDTO offer) {
		// Guards against a null list left by withOffers(null).
		if (offers == null)
			offers = new ArrayList<>();
		offers.add(offer);
		return this;
	}

	public PlacedOrderDTO withClaims(List<ClaimItemGroupDTO> claims) {
		this.claims = claims;
		return this;
	}

	public PlacedOrderDTO addClaim(ClaimItemGroupDTO claim) {
		if (claims == null)
			claims = new ArrayList<>();
		claims.add(claim);
		return this;
	}

	/**
	 * Replaces the whole map by reference; a later addOriginPayment writes into the caller's map.
	 */
	public PlacedOrderDTO withOriginPayments(Map<PaymentType, Money> payments) {
		this.originPayments = payments;
		return this;
	}

	public PlacedOrderDTO withRemainPayments(Map<PaymentType, Money> remainPayments) {
		this.remainPayments = remainPayments;
		return this;
	}

	public PlacedOrderDTO addOriginPayment(PaymentType paymentType, Money amount) {
		if (originPayments == null)
			originPayments = new HashMap<>();
		// put overwrites an earlier amount for an equal key instead of summing, e.g. CARD 1000
		// then CARD 500 leaves CARD 500.
		originPayments.put(paymentType, amount);
		return this;
	}

	public PlacedOrderDTO addRemainPayment(PaymentType paymentType, Money amount) {
		if (remainPayments == null)
			remainPayments = new HashMap<>();
		// Same overwrite rule as addOriginPayment: one remaining amount per payment type.
		remainPayments.put(paymentType, amount);
		return this;
	}

	/**
	 * total is the inherited field; overriding only narrows the return type for chaining.
	 */
	@Override
	public PlacedOrderDTO withTotal(Money total) {
		this.total = total;
		return this;
	}

	public PlacedOrderDTO withSubTotal(Money subTotal) {
		this.subTotal = subTotal;
		return this;
	}

	public PlacedOrderDTO withTotalAdjustment(Money totalAdjustment) {
		this.totalAdjustment = totalAdjustment;
		return this;
	}

	public PlacedOrderDTO withTotalShipping(Money totalShipping) {
		this.totalShipping = totalShipping;
		return this;
	}

	public PlacedOrderDTO withOriginTotal(Money originTotal) {
		this.originTotal = originTotal;
		return this;
	}

	public PlacedOrderDTO withOriginShipping(Money originShipping) {
		this.originShipping = originShipping;
		return this;
	}

	public PlacedOrderDTO withTotalPayment(Money totalPayment) {
		this.totalPayment = totalPayment;
		return this;
	}

	public PlacedOrderDTO withPaymentDetails(List<PaymentDTO> paymentDetails) {
		this.paymentDetails = paymentDetails;
		return this;
	}

	/**
	 * Guards against a null list left by withPaymentDetails(null).
	 */
	public PlacedOrderDTO addPaymentDetail(PaymentDTO paymentDTO) {
		if (paymentDetails == null)
			paymentDetails = new ArrayList<>();
		paymentDetails.add(paymentDTO);
		return this;
	}

	public PlacedOrderDTO withDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
		return this;
	}

	public PlacedOrderDTO withRemainPayment(Money remainPayment) {
		this.remainPayment = remainPayment;
		return this;
	}

	public PlacedOrderDTO withPlacedOrderType(String placedOrderType) {
		this.placedOrderType = placedOrderType;
		return this;
	}

	/**
	 * Merges an incoming group into checkoutItemGroups: each existing group that matches the
	 * incoming group's fulfillment type and location under the given translate type receives all
	 * of the incoming items, and the incoming group is appended only when nothing matched.
	 * Afterwards every order item in all groups is scanned again and its dynamic prices written to
	 * dynamicPrices by order item id. Example: existing group A (type X, location 1) plus incoming
	 * B (type X, location 1) with two items leaves A with two more items and B not stored.
	 */
	public PlacedOrderDTO addCheckoutItemGroup(OrderItemGroupDTO itemGroup, TranslateOrderEnumType translateOrderEnumType) {
		boolean duplicated = false;

		// A null list is recreated here, the merge loop is skipped and the incoming group is
		// always appended below.
		if (this.checkoutItemGroups == null) {
			this.checkoutItemGroups = new ArrayList<>();
		} else {
			for (ItemGroupDTO group: checkoutItemGroups) {
				// Requires every stored group to be an OrderItemGroupDTO; any other ItemGroupDTO
				// in the list makes this cast throw ClassCastException.
				OrderItemGroupDTO oiGroup = (OrderItemGroupDTO) group;
				if (oiGroup.isMatchedGroup(translateOrderEnumType, itemGroup.getFulfillmentType(), itemGroup.getLocationId())) {
					// The flag is never reset and the loop never breaks, so when several stored
					// groups match, each of them receives the same items.
					duplicated = true;
					for (Iterator<ItemDTO> iterator = itemGroup.getOrderItems().iterator(); iterator.hasNext();) {
						ItemDTO item = iterator.next();
						group.addOrderItem(item);
					}
				}
			}
		}

		if (!duplicated)
			checkoutItemGroups.add(itemGroup);

		// Rescans all groups, not just the new items, so entries already in dynamicPrices are
		// written again under the same keys.
		for (ItemGroupDTO<PlacedOrderDTO> group: checkoutItemGroups) {
			for (ItemDTO item: group.getOrderItems()) {
				if (item instanceof OrderItemDTO) {
					// Items without dynamic prices are skipped and leave any existing entry for
					// their id untouched; items that are not OrderItemDTO are ignored.
					if (((OrderItemDTO) item).getDynamicSkuPrices() != null)
						this.addDynamicSkuPrices(((OrderItemDTO) item).getOrderItemId(), ((OrderItemDTO) item).getDynamicSkuPrices());
				}
			}
		}

		return this;
	}

	/**
	 * Keyed by order item id, so a second call with the same id replaces the earlier prices;
	 * returns void, so it cannot sit in a builder chain.
	 */
	public void addDynamicSkuPrices(Long itemId, DynamicSkuPrices prices) {
		if (dynamicPrices == null)
			dynamicPrices = new HashMap<>();
		dynamicPrices.put(itemId, prices);
	}

	/**
	 * Orders claims newest first by claim date and does nothing when the list is null or empty;
	 * every claim must have a non-null date, because Comparator.comparing throws on null keys.
	 */
	public void sortClaims() {
		if (CollectionUtils.isNotEmpty(claims))
			Collections.sort(claims, Comparator.comparing(ClaimItemGroupDTO::getClaimDate).reversed());
	}

	/**
	 * Builds the target group with the orderNumber argument, not this order's field, and returns
	 * it empty when the inherited itemGroups is null or empty. Each group contributes only its
	 * items that pass claimable for claimType, and groups with no such items are left out, so
	 * cancelling an order with one CANCELLABLE item among three groups yields one group holding
	 * that item.
	 */
	public ClaimTargetGroupDTO getClaimTargetGroup(ClaimType claimType, String orderNumber) {
		ClaimTargetGroupDTO dto = new ClaimTargetGroupDTO(orderNumber);

		if (CollectionUtils.isEmpty(itemGroups))
			return dto;

		for (ItemGroupDTO<OrderItemGroupDTO> itemGroup: itemGroups) {
			List<ItemDTO> claimables = new ArrayList<>();

			for (ItemDTO item: itemGroup.getOrderItems()) {
				if (claimable(item, claimType))
					claimables.add(item);
			}

			if (CollectionUtils.isNotEmpty(claimables))
				dto.addClaimTargetItems(itemGroup, claimables);
		}

		return dto;
	}

	/**
	 * && binds tighter than ||, so only CANCEL with CANCELLABLE or RETURN with RETURNABLE pass;
	 * e.g. RETURN on a CANCELLABLE item is false, and any other claim type is always false. A null
	 * item status throws NullPointerException.
	 */
	private boolean claimable(ItemDTO<PlacedOrderDTO> item, ClaimType claimType) {
		return claimType.equals(ClaimType.CANCEL) && item.getItemStatus().equals(ItemStatusType.CANCELLABLE) ||
			claimType.equals(ClaimType.RETURN) && item.getItemStatus().equals(ItemStatusType.RETURNABLE);
	}

	public PlacedOrderDTO withChangeAddressFulfillmentGroupId(Long changeAddressFulfillmentGroupId) {
		this.changeAddressFulfillmentGroupId = changeAddressFulfillmentGroupId;
		return this;
	}

	public Long getOrderId() {
		return orderId;
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public String getName() {
		return name;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public LocalDateTime getSubmitDate() {
		return submitDate;
	}

	public OrderStatusType getStatus() {
		return status;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this DTO; the same holds
	 * for the other collection getters.
	 */
	public List<OfferInfoDTO> getOffers() {
		return offers;
	}

	public Map<Long, DynamicSkuPrices> getDynamicPrices() {
		return dynamicPrices;
	}

	public List<PaymentDTO> getPaymentDetails() {
		return paymentDetails;
	}

	public List<ClaimItemGroupDTO> getClaims() {
		return claims;
	}

	public List<ItemGroupDTO> getCheckoutItemGroups() {
		return checkoutItemGroups;
	}

	public Map<PaymentType, Money> getOriginPayments() {
		return originPayments;
	}

	public Map<PaymentType, Money> getRemainPayments() {
		return remainPayments;
	}

	public Money getOriginTotal() {
		return originTotal;
	}

	public Money getOriginShipping() {
		return originShipping;
	}

	public Money getSubTotal() {
		return subTotal;
	}

	public Money getTotalAdjustment() {
		return totalAdjustment;
	}

	public Money getTotalShipping() {
		return totalShipping;
	}

	public Money getTotalPayment() {
		return totalPayment;
	}

	public Money getRemainPayment() {
		return remainPayment;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public Long getChangeAddressFulfillmentGroupId() {
		return changeAddressFulfillmentGroupId;
	}

	public String getPlacedOrderType() {
		return placedOrderType;
	}

	/**
	 * Goes through the getters and prints every field declared in this class but none inherited
	 * from OrderDTO, such as total or itemGroups.
	 */
	@Override
	public String toString() {
		return "PlacedOrderDTO(orderId=" + this.getOrderId() + ", customer=" + this.getCustomer() + ", name=" + this.getName() + ", emailAddress=" + this.getEmailAddress() + ", phoneNumber=" + this.getPhoneNumber() + ", orderNumber=" + this.getOrderNumber() + ", submitDate=" + this.getSubmitDate() + ", status=" + this.getStatus() + ", offers=" + this.getOffers() + ", dynamicPrices=" + this.getDynamicPrices() + ", paymentDetails=" + this.getPaymentDetails() + ", claims=" + this.getClaims() + ", checkoutItemGroups=" + this.getCheckoutItemGroups() + ", originPayments=" + this.getOriginPayments() + ", remainPayments=" + this.getRemainPayments() + ", originTotal=" + this.getOriginTotal() + ", originShipping=" + this.getOriginShipping() + ", subTotal=" + this.getSubTotal() + ", totalAdjustment=" + this.getTotalAdjustment() + ", totalShipping=" + this.getTotalShipping() + ", totalPayment=" + this.getTotalPayment() + ", remainPayment=" + this.getRemainPayment() + ", deviceType=" + this.getDeviceType() + ", changeAddressFulfillmentGroupId=" + this.getChangeAddressFulfillmentGroupId() + ", placedOrderType=" + this.getPlacedOrderType() + ")";
	}
}
