/*
 * Persists an order that has been placed, either by first checkout or by an exchange, and tracks
 * the claims made against it and the replaced orders derived from those claims. Amount and
 * fulfillment-group getters prefer the latest replaced order, found by getLatestReplacedOrder
 * scanning replacedOrders from the end, and fall back to this order's own values. The
 * remaining-amount methods then subtract what claim returns refund, taking those returns from
 * getClaimReturns. getLatestProcessedReplacedOrder sorts replacedOrders in place, which changes
 * the order getLatestReplacedOrder scans afterwards. Payment restrictions, device type and the
 * gateway request are kept as strings and converted on access.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.SelectableField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.client.MainActionType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 청약 철회, 클레임 대상이 되는 order
 * parentOrder (claim 대상이 되고, 기준값이되는 order 를 말한다.)
 *
 */
@Setter
@Getter
@Entity
@Inheritance(strategy = javax.persistence.InheritanceType.JOINED)
@Table(name = "T_ORDER_PLACED")
@AdminPresentationClass(friendlyName = "CheckoutOrderImpl",
    overrideMainActions = MainActionType.NONE,
    additionalCustomCriteria = "PLACED_ORDER_ADMIN_CRITERIA",
    overrideEntityFormActions = EntityFormActionType.NONE)
@Description(name = "발주된 주문"
    , comment = "주문서를 통해 최초 결제를 하든, 교환 주문을 통해 주문이 생성되든 일단 주문이 체결되는 해당 주문은 PlacedOrder 가 된다")
@AdminPresentationMergeOverrides(
    @AdminPresentationMergeOverride(name = "",
        mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)))
public class PlacedOrderImpl extends OrderImpl implements PlacedOrder, SelectableField {

  // Null is read as false by isHidden, so rows with no value behave as not hidden.
  @Column(name = "IS_HIDDEN")
  @AdminPresentation(friendlyName = "CheckoutOrderImpl_Hidden",
      group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1),
      defaultValue = "false")
  protected Boolean hidden = false;

  @Column(name = "PLACED_ORDER_TYPE")
  @IndexField
  @Description(name = "주문 유형", comment = "PlacedOrderImpl 을 구현한 구현체의 FullyQualifiedClassName")
  protected String placedOrderType;

  /**
   * claim 에 따라 파생된 replacedOrder(claim 이 적용 된 order) 만 대상으로 한다.
   */
  @OneToMany(mappedBy = "parentOrder", targetEntity = ReplacedOrderImpl.class)
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
  @BatchSize(size = 20)
  @AdminPresentationCollection(friendlyName = "CheckoutOrderImpl_ClaimOrders", order = 2000,
      excluded = true, readOnly = true, tab = "CheckoutOrderImpl_Claim_Tab", tabOrder = 1100)
  protected List<ReplacedOrder> replacedOrders = new ArrayList<>();

  // Stores DeviceType.getType() rather than the enum; setDeviceType and getDeviceType convert in
  // each direction, and setting null stores null.
  @Column(name = "DEVICE_TYPE")
  @AdminPresentation(friendlyName = "CheckoutOrderImpl_DeviceType", order = 3000,
      group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1),
      broadleafEnumeration = "io.lanrara.common.util.type.DeviceType",
      fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
  protected String deviceType;

  /**
   * 해당 placedOrder 에 사용자가 접근해서 주문 요청한 클레임 들을 취합한다.
   */
  @OneToMany(mappedBy = "placedOrder", targetEntity = ClaimImpl.class, orphanRemoval = true,
      cascade = {CascadeType.REFRESH})
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
  @BatchSize(size = 20)
  @AdminPresentationCollection(friendlyName = "CheckoutOrderImpl_Claims", order = 2000,
      tab = "CheckoutOrderImpl_Claim_Tab", tabOrder = 1100, readOnly = true)
  protected List<Claim> claims = new ArrayList<>();

  // Read through getRestrictPaymentTypes, which parses it into the transient restrictPaymentTypes
  // on first access.
  @Column(name = "ALLOW_PAYMENT_TYPES")
  @Description(name = "허용된 결제 수단", comment = "이 값이 설정되어 있으면, 설정된 결제 수단으로만 상품 구입이 가능하다.")
  @AdminPresentation(
      friendlyName = "SkuRestriction_AllowPaymentMethods",
      tab = "Tab_Restriction", tabOrder = 700, order = 8000,
      tooltip = "SkuRestriction_AllowPaymentMethods_Tooltip",
      broadleafEnumeration = "org.dalnovan.common.payment.PaymentType",
      fieldType = SupportedFieldType.BROADLEAF_ENUMERATION_MULTIPLE, readOnly = true)
  protected String allowPaymentMethods;

  @Column(name = "CHECKOUT_NUMBER")
  @IndexField
  @AdminPresentation(
      friendlyName = "CheckoutOrderImpl_CheckoutNumber", order = 1000,
      group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1)
  )
  protected String checkoutNumber;

  @Column(name = "CHECKOUT_DATE")
  @AdminPresentation(
      friendlyName = "OrderImpl_CheckoutDate",
      group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1),
      order = 9000
  )
  protected LocalDateTime checkoutDate;

  /**
   * 결제 진행시, PG 와의 통신 정보 (JSON String 형태)
   */
  @Column(name = "PG_REQUEST_INFO", length = 2000)
  @Description(name = "PG 요청 정보"
      , comment = "결제 직전, 최종 결제 수단에 대한 결제 요청 정보를 저장한다.")
  protected String paymentGatewayRequest;

  // Filled on the first call to getRestrictPaymentTypes and not cleared when allowPaymentMethods
  // changes, so a value set after the first read is not seen by this instance.
  @Transient
  private List<PaymentType> restrictPaymentTypes;

  @Transient
  protected boolean submitted;

  @SuppressWarnings("Duplicates")
  @Override
  public List<PaymentType> getRestrictPaymentTypes() {
    // Null means not yet computed, so any non-null result is reused on every later call.
    if (restrictPaymentTypes == null) {
      restrictPaymentTypes = getSelectableFieldValues(PaymentType.class, allowPaymentMethods);
    }

    return restrictPaymentTypes;
  }

  private Set<FulfillmentGroupStatusType> getFulfillmentGroupStatusTypes() {
    // Groups without a status are skipped and duplicate statuses collapse in the set, so the
    // checker sees each distinct status once; a null group list yields an empty set.
    Set<FulfillmentGroupStatusType> types = new HashSet<>();

    for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(getFulfillmentGroups())) {
      if (fg.getStatus() != null) {
        types.add(fg.getStatus());
      }
    }

    return types;
  }

  @Override
  public FulfillmentGroupStatusType getFulfillmentStatus() {
    // Only which statuses occur, not how many groups hold each, reaches
    // FulfillmentGroupStatusChecker.
    return FulfillmentGroupStatusChecker.determineFulfillmentGroupStatus(
        getFulfillmentGroupStatusTypes());
  }

  /**
   * 취소(CANCEL) 유형의 클레임 목록을 반환한다. 클레임이 없으면 null 을 반환한다.
   */
  @Override
  public List<Claim> getClaimCancels() {
    // Null signals that there are no claims at all; if claims exist but none are cancels, an empty
    // list is returned instead.
    if (CollectionUtils.isEmpty(getClaims())) {
      return null;
    }

    List<Claim> claimCancels = new ArrayList<>();

    for (Claim claim : getClaims()) {
      if (claim.getClaimType().equals(ClaimType.CANCEL)) {
        claimCancels.add(claim);
      }
    }

    return claimCancels;
  }

  /**
   * 반품(RETURN) 유형의 클레임 목록을 반환한다. 클레임이 없으면 null 을 반환한다.
   */
  @Override
  public List<ClaimReturn> getClaimReturns() {
    // Null on no claims, like getClaimCancels; callers in this class wrap the result with
    // emptyIfNull.
    if (CollectionUtils.isEmpty(getClaims())) {
      return null;
    }

    List<ClaimReturn> claimReturns = new ArrayList<>();

    for (Claim claim : getClaims()) {
      if (claim.getClaimType().equals(ClaimType.RETURN)) {
        // Each RETURN claim is cast to ClaimReturn, so a claim of type RETURN must be a
        // ClaimReturn instance.
        claimReturns.add((ClaimReturn) claim);
      }
    }

    return claimReturns;
  }

  @Override
  public Money getRemainPaymentTotal() {
    Money remainPaymentTotal = Money.ZERO;

    // Starts from the sum of active payments only; inactive payments add nothing.
    if (CollectionUtils.isNotEmpty(getPayments())) {
      for (OrderPayment payment : getPayments()) {
        if (payment.isActive()) {
          remainPaymentTotal = remainPaymentTotal.add(payment.getAmount());
        }
      }
    }

    for (ClaimReturn claimReturn : CollectionUtils.emptyIfNull(getClaimReturns())) {
      // Only available, refunded, non-exchange returns reduce the total, by both the imputed
      // fulfillment fee and the return fulfillment charge. Example: active payments 10000 and 5000
      // give 15000; one such return with fee 2500 and charge 3000 leaves 9500.
      if (claimReturn.isAvailable() && claimReturn.getReturnStatusType().isRefunded()
          && !claimReturn.isClaimExchange()) {
        remainPaymentTotal = remainPaymentTotal
            .subtract(claimReturn.getImputedFulfillmentFee());
        remainPaymentTotal = remainPaymentTotal
            .subtract(claimReturn.getReturnFulfillmentCharge());
      }
    }

    return remainPaymentTotal;
  }

  @Override
  public Money getLatestOrderTotal() {
    // When some replaced order is not abnormally claimed, the most recent such one supplies the
    // amount; otherwise this order's own total is used. The two following getters apply the same
    // rule.
    if (getLatestReplacedOrder() != null) {
      return getLatestReplacedOrder().getTotal();
    }

    return getTotal();
  }

  @Override
  public Money getLatestSubTotal() {
    if (getLatestReplacedOrder() != null) {
      return getLatestReplacedOrder().getSubTotal();
    }

    return getSubTotal();
  }

  @Override
  public Money getLatestTotalShipping() {
    if (getLatestReplacedOrder() != null) {
      return getLatestReplacedOrder().getTotalShipping();
    }

    return getTotalShipping();
  }

  /**
   * claim 에 따라 파생된 ReplacedOrder 가 참조하는 claim 과 등가인 ReplacedOrder 객체를 반환한다.
   *
   * @param claim 비교할 claim
   * @return 일치하는 ReplacedOrder, 없으면 null
   */
  @Override
  public ReplacedOrder getReplacedOrder(Claim claim) {
    // Goes through getReplacedOrders, so a null collection is treated as empty and the method
    // returns null.
    List<ReplacedOrder> replacedOrders = getReplacedOrders();

    for (ReplacedOrder replacedOrder : replacedOrders) {
      // The first match in list order wins, compared by equals against each replaced order's
      // cancel claim.
      if (replacedOrder.getClaimCancel().equals(claim)) {
        return replacedOrder;
      }
    }
    return null;
  }

  @Override
  public DeviceType getDeviceType() {
    return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
  }

  @Override
  public void setDeviceType(DeviceType deviceType) {
    if (deviceType == null) {
      this.deviceType = null;
    } else {
      this.deviceType = deviceType.getType();
    }
  }

  @Override
  public Boolean isHidden() {
    // BooleanUtils.toBoolean maps null to false, so this returns true or false and never null
    // despite the Boolean return type.
    return BooleanUtils.toBoolean(hidden);
  }

  @Override
  public ReplacedOrder getLatestProcessedReplacedOrder() {
    // Reads the field directly; a null or empty list returns null before anything is sorted.
    if (CollectionUtils.isEmpty(replacedOrders)) {
      return null;
    }

    // The start index is taken before sorting, which keeps the size, so it still points at the
    // last element.
    int loop = replacedOrders.size() - 1;

    // Sorts the mapped collection itself ascending by lastUpdated so the newest is last; this
    // reorders replacedOrders for every later reader, including getLatestReplacedOrder.
    Collections.sort(replacedOrders, new Comparator<ReplacedOrder>() {
      @Override
      public int compare(ReplacedOrder o1, ReplacedOrder o2) {
        return o1.getLastUpdated().compareTo(o2.getLastUpdated());
      }
    });

    // Walks from newest to oldest and returns the first that isClaimed; with lastUpdated order A,
    // B, C and only A claimed, C and B are skipped and A is returned.
    for (; loop > -1; loop--) {
      ReplacedOrder replacedOrder = replacedOrders.get(loop);
      if (replacedOrder.isClaimed()) {
        return replacedOrder;
      }
    }

    return null;
  }

  @Override
  public ReplacedOrder getLatestReplacedOrder() {
    if (CollectionUtils.isEmpty(replacedOrders)) {
      return null;
    }

    // Scans from the end in the list's current order, which is the sorted order only if
    // getLatestProcessedReplacedOrder has run, and returns the first order that is not abnormally
    // claimed.
    for (int loop = replacedOrders.size() - 1; loop > -1; loop--) {
      ReplacedOrder replacedOrder = replacedOrders.get(loop);
      if (!replacedOrder.isAbnormalClaimed()) {
        return replacedOrder;
      }
    }

    return null;
  }

  /*
   * NPE 발생을 막기 위해 replacedOrders 의 값이 없음이 의도되어 있지 않은 경우, ArrayList 객체를 반환한다. (not null)
   */
  @Override
  public List<ReplacedOrder> getReplacedOrders() {
    return replacedOrders == null ? new ArrayList<>() : replacedOrders;
  }

  @Override
  public boolean isSubmitted() {
    // Any other status returns false. A SUBMITTED order counts only when a usable replaced order
    // exists or getTotalAfterAppliedPayments is zero; SUBMITTED with no replaced orders and 2000
    // left there returns false.
    if (getStatus() != null && getStatus().equals(OrderStatusType.SUBMITTED)) {
      ReplacedOrder replacedOrder = getLatestReplacedOrder();
      if (replacedOrder != null) {
        return true;
      }

      return getTotalAfterAppliedPayments().isZero();
    }

    return false;
  }

  @Override
  public List<FulfillmentGroup> getLatestFulfillmentGroups() {
    ReplacedOrder ro = getLatestReplacedOrder();
    // Same fallback as the latest amount getters, so groups and totals come from the same order.
    return ro == null ? getFulfillmentGroups() : ro.getFulfillmentGroups();
  }

  @Override
  public Money getRemainSubTotal(boolean refundedOnly) {
    // Example: latest subtotal 30000 with two available returns refunding 5000 (refunded) and 7000
    // (not yet refunded) gives 25000 when refundedOnly is true and 18000 when false.
    Money subTotal = getLatestSubTotal();

    for (ClaimReturn claimReturn : CollectionUtils.emptyIfNull(getClaimReturns())) {
      boolean available = isAvailableClaimReturn(claimReturn, refundedOnly);
      if (available) {
        subTotal = subTotal.subtract(claimReturn.getRefundSubTotal());
      }
    }

    return subTotal;
  }

  // Availability is required in both modes; refundedOnly additionally requires the return status
  // to be refunded.
  private boolean isAvailableClaimReturn(ClaimReturn claimReturn, boolean refundedOnly) {
    boolean available = claimReturn.isAvailable();
    if (available && refundedOnly) {
      return claimReturn.getReturnStatusType().isRefunded();
    } else {
      return available;
    }
  }

  @Override
  public Money getRemainTotal(boolean refundedOnly) {
    // Same filtering as getRemainSubTotal, but each return's total refund amount is subtracted
    // from the latest order total.
    Money total = getLatestOrderTotal();

    for (ClaimReturn claimReturn : CollectionUtils.emptyIfNull(getClaimReturns())) {
      boolean available = isAvailableClaimReturn(claimReturn, refundedOnly);
      if (available) {
        total = total.subtract(claimReturn.getTotalRefundAmount());
      }
    }

    return total;
  }

  @Override
  public String getPaymentGatewayRequest() {
    return paymentGatewayRequest;
  }

  @Override
  public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO() {
    // Changes to the returned DTO reach the stored column only through
    // setPaymentGatewayRequestDTO, which serializes it again.
    return StringUtil.fromJson(paymentGatewayRequest, PaymentGatewayRequestDTO.class);
  }

  @Override
  public void setPaymentGatewayRequestDTO(PaymentGatewayRequestDTO paymentGatewayRequestDTO) {
    // The serialized JSON has to fit the 2000-character column mapped on paymentGatewayRequest.
    this.paymentGatewayRequest = StringUtil.toJson(paymentGatewayRequestDTO);
  }

  @Override
  public String toString() {
    // Leaves out the gateway request, device type and payment settings; listing claims and
    // replacedOrders calls their toString and may load those collections.
    return MoreObjects.toStringHelper(this)
        .add("placedOrderType", placedOrderType)
        .add("replacedOrders", replacedOrders)
        .add("claims", claims)
        .add("checkoutNumber", checkoutNumber)
        .add("checkoutDate", checkoutDate)
        .add("id", id)
        .toString();
  }
}
