/*
 * Maps a return or exchange claim as a JPA entity whose table is joined to the parent claim's
 * table, adding collection, charge, status and exchange data to the common claim fields. Enum-like
 * values (return status, responsibility, fulfillment type) are stored as type-code strings and
 * converted through EnumTypeUtil in the getters and setters. Money values are stored as BigDecimal
 * and wrapped as Money. The refund total adds the return shipping charge and a lazily summed,
 * cached imputed fulfillment fee, taken from the child fee rows, to the base refund amount. clone
 * builds a new instance and deep-copies the child collections, pointing each copy at the new
 * parent.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 환불을 처리할 때 추가로 필요한 정보.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN")
@Description(name = "반품 클레임",
  comment = "클레임 중 반품에 대한 요청 정보를 관리한다. 클레임을 처리할 때, 단순히 결제액을 환불해 주기만 하면 되는 취소와 달리 " +
    "반품의 경우는 실제 배송된 상품을 수거한다든가, 배송비를 추가로 과금한다든가 하는 처리가 필요하기 때문에 공통적인 " +
    "클레임 정보 외에 추가 정보를 ClaimReturn 으로 관리한다. ")
@AdminPresentationMergeOverrides(
  @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
@AdminPresentationClass(friendlyName = "ClaimReturnImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ClaimReturnImpl extends ClaimImpl implements ClaimReturn, AdminMainEntity {

  // Many return claims may point to one exchange order row, and the admin lookup displays it by
  // its checkout number.
  @ManyToOne(targetEntity = ExchangeOrderImpl.class)
  @JoinColumn(name = "EXCHANGE_ORDER_ID")
  @IndexField
  @Description(name = "교환 주문", comment = "이 Claim이 교환일 때 새로 생성된 교환 주문")
  @AdminPresentation(friendlyName = "ClaimReturnImpl_ExchangeOrder", order = 300)
  @AdminPresentationToOneLookup(lookupDisplayProperty = "checkoutNumber")
  protected ExchangeOrder exchangeOrder;

  // Stores the ReturnStatusType code string, not the enum. Read and write it through
  // getReturnStatusType and setReturnStatusType so the conversion and fallback stay in one place.
  @Column(name = "RETURN_STATUS")
  @IndexField
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_ReturnStatusType",
      order = 800,
      gridOrder = 1100,
      prominent = true,
      broadleafEnumeration = "io.lanrara.core.order.service.type.ReturnStatusType",
      fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
  )
  @Description(name = "반품 상태", comment = "반품 요청 ~ 반품 완료 까지의 상태. ReturnStatusType 참조")
  protected String returnStatusType;

  // Raw BigDecimal. setChargedAmount stores zero instead of null when given null, and
  // getChargedAmount wraps the value back into Money.
  @Column(name = "CHARGED_AMOUNT")
  @AdminPresentation(
      friendlyName = "ClaimImpl_ChargedAmount",
      order = 500,
      fieldType = SupportedFieldType.MONEY,
      prominent = true,
      readOnly = true
  )
  @Description(name = "추가 부과된 금액", comment = "이 클레임 처리를 하기 위해 고객이 추가로 지불한 금액. 반품에서 반품비 추가 부과 또는 교환 주문에서 추가 부과된 금액 합계")
  protected BigDecimal chargedAmount;

  // Nullable flag. isClaimExchange treats null as false, while getClaimExchange returns the raw
  // value. The flag also decides whether getTotalRefundAmount adds the return charges.
  @Column(name = "IS_EXCHANGE")
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_ClaimExchange",
      order = 900
  )
  @Description(name = "교환 요청 여부", comment = "환불이 아닌 다른 상품으로 교환을 원한 경우인지 여부")
  protected Boolean claimExchange;

  // ResponsibilityType code string. It stays null until something sets it, and
  // getResponsibilityType then supplies a fallback taken from the claim reason.
  @Column(name = "RESPONSIBILITY")
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_ResponsibilityType",
      order = 1200,
      gridOrder = 1200,
      prominent = true,
      broadleafEnumeration = "io.lanrara.core.order.service.type.ResponsibilityType",
      group = @AdminPresentationGroup(name = "ClaimImpl_Reason_Group", order = 100_000),
      fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
  )
  @Description(name = "귀책 사유",
    comment = "최종 확인된 귀책 사유. 처음 고객이 반품 신청을 할 때는 null -> 반품 검품 후 관리자에 의해 최종 셋팅되며, 이 귀책 사유에 따라 반품비(초도 배송비 포함)가 달라진다.")
  protected String responsibilityType;

  // Read-only in the admin form and shown on the collection tab, so only code sets it, through
  // setReturnLocation.
  @ManyToOne(targetEntity = LocationImpl.class)
  @JoinColumn(name = "LOCATION_ID")
  @IndexField
  @AdminPresentation(friendlyName = "ClaimReturnImpl_Location", order = 1_300, readOnly = true, prominent = true,
    gridOrder = 1_300, tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150_000)
  @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
  @Description(name = "반품 상품 회수 창고",
    comment = "반품 상품이 회수될 창고 위치. 최초 주문의 FulfillmentGroupItem 들이 서로 다른 Location 으로 설정된 경우 - 즉, " +
      "여러 Location에서 배송된 경우 반품 Location은 그 중 하나 또는 또 다른 한 군데일 수 있다")
  protected Location returnLocation;

  // Cascades PERSIST and MERGE, so an unsaved address assigned here is saved or merged together
  // with the claim.
  @ManyToOne(targetEntity = AddressImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  @JoinColumn(name = "COLLECT_ADDRESS_ID")
  @IndexField
  @Description(name = "반품 수거지 주소", comment = "반품 신청 시 고객이 반품 수거지 주소를 직접 입력하거나, 최초 주문 시 배송지를 이 Address 로 할 수 있다")
  protected Address collectAddress;

  // Cascades the same way as collectAddress: a new address set here is persisted along with the
  // claim.
  @ManyToOne(targetEntity = AddressImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  @JoinColumn(name = "EXCHANGE_ADDRESS_ID")
  @IndexField
  @Description(name = "교환 배송지 주소", comment = "교환 상품이 배송될 배송지를 지정할 수 있다")
  protected Address exchangeAddress;

  // Nullable; getSelfReturned reports null as false.
  @Column(name = "SELF_RETURNED")
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_SelfReturned",
      tooltip = "ClaimReturnImpl_SelfReturned_Tooltip",
      order = 1_390,
      tab = "ClaimReturnImpl_Collect_Tab",
      tabOrder = 150_000
  )
  protected Boolean selfReturned;

  @Column(name = "PROVIDER_NAME")
  @AdminPresentation(
    friendlyName = "ClaimReturnImpl_ProviderName",
    order = 1_400,
    tab = "ClaimReturnImpl_Collect_Tab",
    tabOrder = 150_000
  )
  @Description(name = "택배사", comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배사를 입력한다")
  protected String providerName;

  @Column(name = "PROVIDER_CODE")
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_ProviderCode",
      order = 1_410,
      tab = "ClaimReturnImpl_Collect_Tab",
      tabOrder = 150_000
  )
  @Description(name = "택배사", comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배사를 입력한다")
  protected String providerCode;

  @Column(name = "FULFILL_STATUS_URL")
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_FulfillmentStatusUrl",
      order = 1_410,
      tab = "ClaimReturnImpl_Collect_Tab",
      tabOrder = 150_000
  )
  @Description(name = "택배사", comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배사를 입력한다")
  protected String fulfillmentStatusUrl;

  @Column(name = "REFERENCE_NUMBER")
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_ReferenceNumber",
      order = 1_500,
      tab = "ClaimReturnImpl_Collect_Tab",
      tabOrder = 150_000
  )
  @Description(name = "반품 수거 택배 송장", comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배 송장 번호를 입력받는다")
  protected String returnReferenceNumber;

  // Stored as BigDecimal. setReturnFulfillmentCharge turns null into zero, and
  // getTotalRefundAmount adds this amount for claims that are not exchanges.
  @Column(name = "FULFILLMENT_CHARGE")
  @AdminPresentation(
      friendlyName = "ClaimReturnImpl_ReturnFulfillmentCharge",
      order = 1_600,
      tab = "ClaimReturnImpl_Collect_Tab",
      tabOrder = 150_000
  )
  @Description(name = "반품 택배비", comment = "반품 택배비가 청구된 경우 반품 택배비에 해당하는 금액을 저장한다. 환불액 = (반품 상품 가격 - 반품 택배비) 이다.")
  protected BigDecimal returnFulfillmentCharge;

  // Cascades PERSIST, MERGE and REFRESH to the option and is excluded from the admin form, so only
  // code sets it.
  @ManyToOne(targetEntity = FulfillmentOptionImpl.class, cascade = {
      CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH
  })
  @JoinColumn(name = "FULFILLMENT_OPTION_ID")
  @AdminPresentation(excluded = true)
  @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
  @Description(name = "배송비 옵션 ID")
  protected FulfillmentOption returnFulfillmentOption;

  @Column(name = "APPROVED_DATE")
  @AdminPresentation(
    friendlyName = "ClaimReturnImpl_ApprovedDate",
    order = 1_700
  )
  protected LocalDateTime approvedDate;

  // Every new instance starts with the PHYSICAL_SHIP type code, including one built by clone
  // before setFulfillmentType overwrites it.
  @Column(name = "FULFILLMENT_TYPE")
  @AdminPresentation(friendlyName = "FulfillmentGroupImpl_FG_Type", order = 1_900, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
      broadleafEnumeration = "org.dalnovan.core.order.service.type.FulfillmentType")
  protected String fulfillmentType = FulfillmentType.PHYSICAL_SHIP.getType();

  // Cascade ALL without orphan removal: removing an offer info from this list does not by itself
  // delete its row, unlike the imputed fees below. Rows load in batches of 20 and are cached in
  // the blOrderElements region.
  @OneToMany(mappedBy = "claimReturn", targetEntity = ClaimReturnOfferInfoImpl.class, cascade = CascadeType.ALL)
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
  @BatchSize(size = 20)
  @AdminPresentationCollection(friendlyName = "ClaimReturnImpl_ClaimReturnOfferInfos", order = 1_500,
    tab = "ClaimImpl_ClaimPayments_Tab", tabOrder = 30_000)
  protected List<ClaimReturnOfferInfo> claimReturnOfferInfos = new ArrayList<>();

  // orphanRemoval deletes a fee row once it leaves this list. The amounts of these rows are summed
  // into the cached imputedFulfillmentFee.
  @OneToMany(mappedBy = "claimReturn", targetEntity = ClaimReturnImputedFeeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
  @BatchSize(size = 20)
  @AdminPresentationCollection(friendlyName = "ClaimReturnImpl_ClaimReturnImputedFees", order = 1_600,
    tab = "ClaimImpl_ClaimPayments_Tab", tabOrder = 30_000)
  protected List<ClaimReturnImputedFee> claimReturnImputedFees = new ArrayList<>();

  // Holds JSON text written by setEstimateRefund and parsed back by getEstimationRefund. The
  // column allows at most 8000 characters.
  @Column(name = "ESTIMATE_REFUND", length = 8000)
  @Description(name = "RAW 환불 정보",
    comment = "클레임 처리 중 환불 계산에 사용된 RAW 정보를 저장. 사후 분석용으로 사용")
  protected String estimateRefund;

  // Not persisted; a per-instance cache that getImputedFulfillmentFee fills on first read. It
  // keeps that value even if claimReturnImputedFees changes later, until
  // setImputedFulfillmentFee(null) clears it.
  @Transient
  protected Money imputedFulfillmentFee;

  // Converts the stored code back to ReturnStatusType, passing REQUESTED as the fallback argument
  // to EnumTypeUtil.getEnumType.
  @Override
  public ReturnStatusType getReturnStatusType() {
    return EnumTypeUtil.getEnumType(ReturnStatusType.class, returnStatusType, ReturnStatusType.REQUESTED);
  }

  // A null argument clears the stored code, which avoids calling getType on null.
  @Override
  public void setReturnStatusType(ReturnStatusType returnStatusType) {
    if (returnStatusType == null) {
      this.returnStatusType = null;
    } else {
      this.returnStatusType = returnStatusType.getType();
    }
  }

  // The fallback argument given to EnumTypeUtil is AMBIGUITY when the claim has no claim reason,
  // and otherwise that reason's own responsibility type.
  @Override
  public ResponsibilityType getResponsibilityType() {
    return EnumTypeUtil.getEnumType(ResponsibilityType.class, responsibilityType
      , getClaimReason() == null ? ResponsibilityType.AMBIGUITY : getClaimReason().getResponsibilityType());
  }

  @Override
  public void setResponsibilityType(ResponsibilityType responsibilityType) {
    if (responsibilityType == null) {
      this.responsibilityType = null;
    } else {
      this.responsibilityType = responsibilityType.getType();
    }
  }

  @Override
  public Money getReturnFulfillmentCharge() {
    return MoneyUtil.getMoney(returnFulfillmentCharge);
  }

  // Null becomes zero, so this setter never writes null into the column.
  @Override
  public void setReturnFulfillmentCharge(Money returnFulfillmentCharge) {
    if (returnFulfillmentCharge == null) {
      this.returnFulfillmentCharge = BigDecimal.ZERO;
    } else {
      this.returnFulfillmentCharge = returnFulfillmentCharge.getAmount();
    }
  }

  // Uses the last update timestamp as the completion time, but only while the status is terminal
  // per isLastProcess; otherwise it returns null.
  @Override
  public LocalDateTime getCompleteDate() {
    return isLastProcess() ? getUpdatedAt() : null;
  }

  // The terminal statuses are REFUNDED, REJECTED and ARCHIVED. Every other status, such as
  // REQUESTED, counts as still in progress.
  @Override
  public boolean isLastProcess() {
    return getReturnStatusType() != null && (
      getReturnStatusType().equals(ReturnStatusType.REFUNDED)
      || getReturnStatusType().equals(ReturnStatusType.REJECTED)
      || getReturnStatusType().equals(ReturnStatusType.ARCHIVED)
    );
  }

  // A null flag counts as false.
  @Override
  public boolean isClaimExchange() {
    return BooleanUtils.toBoolean(claimExchange);
  }

  @Override
  public Money getChargedAmount() {
    return getMoney(chargedAmount);
  }

  // Same null-to-zero rule as setReturnFulfillmentCharge.
  @Override
  public void setChargedAmount(Money chargedAmount) {
    if (chargedAmount == null) {
      this.chargedAmount = BigDecimal.ZERO;
    } else {
      this.chargedAmount = chargedAmount.getAmount();
    }
  }

  // Declared as a boxed Boolean but never returns null, since null maps to false.
  @Override
  public Boolean getSelfReturned() {
    return BooleanUtils.toBoolean(selfReturned);
  }

  @Override
  public FulfillmentType getFulfillmentType() {
    return EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentType);
  }

  @Override
  public void setFulfillmentType(FulfillmentType fulfillmentType) {
    this.fulfillmentType = EnumTypeUtil.getType(fulfillmentType);
  }

  // Copies the common claim fields, the id, the exchange order and the fulfillment type into a new
  // ClaimReturnImpl. The other fields of this class (status, addresses, charges, collection data,
  // estimate) keep the values a new instance starts with.
  @Override
  public ClaimReturn clone() {
    ClaimReturn cloned = new ClaimReturnImpl();
    cloned.setExternalId(getExternalId());
    cloned.setClaimNumber(getClaimNumber());
    cloned.setClaimReason(getClaimReason());
    cloned.setReason(getReason());
    cloned.setClaimType(getClaimType());
    cloned.setRefundAmount(getRefundAmount());
    cloned.setRefundFulfillmentCharge(getRefundFulfillmentCharge());
    cloned.setPlacedOrder(getPlacedOrder());
    cloned.setEntireProcess(isEntireProcess());
    cloned.setId(getId());
    cloned.setExchangeOrder(getExchangeOrder());
    cloned.setFulfillmentType(getFulfillmentType());
    // Each child is cloned and pointed at the new parent, so the copy gets its own child objects.
    // A null or empty source list is skipped, which leaves the clone's collection as a new
    // instance has it.
    if (CollectionUtils.isNotEmpty(getClaimReturnImputedFees())) {
      List<ClaimReturnImputedFee> fees = new ArrayList<ClaimReturnImputedFee>();
      for (ClaimReturnImputedFee fee : getClaimReturnImputedFees()) {
        ClaimReturnImputedFee clonedFee = fee.clone();
        clonedFee.setClaimReturn(cloned);
        fees.add(clonedFee);
      }
      cloned.setClaimReturnImputedFees(fees);
    }
    if (CollectionUtils.isNotEmpty(getClaimReturnOfferInfos())) {
      List<ClaimReturnOfferInfo> offers = new ArrayList<ClaimReturnOfferInfo>();
      for (ClaimReturnOfferInfo info : getClaimReturnOfferInfos()) {
        ClaimReturnOfferInfo clonedInfo = info.clone();
        clonedInfo.setClaimReturn(cloned);
        offers.add(clonedInfo);
      }
      cloned.setClaimReturnOfferInfos(offers);
    }
    // Claim payments and items belong to the parent claim type, so they are re-parented with
    // setClaim rather than setClaimReturn.
    if (CollectionUtils.isNotEmpty(getClaimPayments())) {
      List<ClaimPayment> clonedPayments = new ArrayList<ClaimPayment>();
      for (ClaimPayment payment : getClaimPayments()) {
        ClaimPayment clonedPayment = payment.clone();
        clonedPayment.setClaim(cloned);
        clonedPayments.add(clonedPayment);
      }
      cloned.setClaimPayments(clonedPayments);
    }
    if (CollectionUtils.isNotEmpty(getClaimItems())) {
      List<ClaimItem> claimItems = new ArrayList<ClaimItem>();
      for (ClaimItem claimItem : getClaimItems()) {
        ClaimItem clonedItem = claimItem.clone();
        clonedItem.setClaim(cloned);
        claimItems.add(clonedItem);
      }
      cloned.setClaimItems(claimItems);
    }
    return cloned;
  }

  // Adds the return shipping charge and the imputed fee to the refund amount only when the claim
  // is not an exchange. Example: refund 30,000, charge 3,000 and imputed fees 2,000 give 35,000;
  // the same claim flagged as an exchange gives 30,000.
  @Override
  public Money getTotalRefundAmount() {
    Money total = getRefundAmount();
    if (!isClaimExchange()) {
      total = total.add(getReturnFulfillmentCharge());
      total = total.add(getImputedFulfillmentFee());
    }
    return total;
  }

  // Computes once and then serves the cached value. It starts from a Money built with the placed
  // order's currency, so a placed order must be set, then adds each fee row. Example: rows of
  // 1,500 and 500 add 2,000 to that starting value.
  @Override
  public Money getImputedFulfillmentFee() {
    if (imputedFulfillmentFee == null) {
      imputedFulfillmentFee = new Money(getPlacedOrder().getCurrency());
      if (CollectionUtils.isNotEmpty(getClaimReturnImputedFees())) {
        for (ClaimReturnImputedFee fee : getClaimReturnImputedFees()) {
          imputedFulfillmentFee = imputedFulfillmentFee.add(fee.getImputedFulfillmentFee());
        }
      }
    }
    return imputedFulfillmentFee;
  }

  // Null or empty text returns null without parsing anything.
  @Override
  public EstimateRefundDTO getEstimationRefund() {
    return StringUtils.isNotEmpty(estimateRefund) ? EstimateRefundDTO.fromJson(estimateRefund) : null;
  }

  // Overwrites the stored JSON on every call; EstimateRefundDTO.toJson decides how a null argument
  // is serialized.
  @Override
  public void setEstimateRefund(EstimateRefundDTO estimateRefund) {
    this.estimateRefund = EstimateRefundDTO.toJson(estimateRefund);
  }

  // Shows the placed and exchange orders through StringUtil.getIdValueFromEntity instead of their
  // full toString, while claim items and payments are printed as they are.
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("id", id)
        .add("claimNumber", claimNumber)
        .add("claimType", claimType)
        .add("placedOrder", StringUtil.getIdValueFromEntity(placedOrder))
        .add("claimItems", claimItems)
        .add("claimPayments", claimPayments)
        .add("exchangeOrder", StringUtil.getIdValueFromEntity(exchangeOrder))
        .add("returnStatusType", returnStatusType)
        .add("claimExchange", StringUtil.getIdValueFromEntity(claimExchange))
        .toString();
  }

  // Returns the claim number as the main entity name.
  public String getMainEntityName() {
    return getClaimNumber();
  }

  @Override
  public ExchangeOrder getExchangeOrder() {
    return exchangeOrder;
  }

  // Raw value that may be null; isClaimExchange is the null-safe form.
  @Override
  public Boolean getClaimExchange() {
    return claimExchange;
  }

  @Override
  public Location getReturnLocation() {
    return returnLocation;
  }

  @Override
  public Address getCollectAddress() {
    return collectAddress;
  }

  @Override
  public Address getExchangeAddress() {
    return exchangeAddress;
  }

  @Override
  public String getProviderName() {
    return providerName;
  }

  @Override
  public String getProviderCode() {
    return providerCode;
  }

  @Override
  public String getFulfillmentStatusUrl() {
    return fulfillmentStatusUrl;
  }

  @Override
  public String getReturnReferenceNumber() {
    return returnReferenceNumber;
  }

  @Override
  public FulfillmentOption getReturnFulfillmentOption() {
    return returnFulfillmentOption;
  }

  @Override
  public LocalDateTime getApprovedDate() {
    return approvedDate;
  }

  // Returns the same list the entity holds, so changes made through it are what JPA cascades.
  @Override
  public List<ClaimReturnOfferInfo> getClaimReturnOfferInfos() {
    return claimReturnOfferInfos;
  }

  // Returns the same list the entity holds. Changing it does not refresh the cached
  // imputedFulfillmentFee.
  @Override
  public List<ClaimReturnImputedFee> getClaimReturnImputedFees() {
    return claimReturnImputedFees;
  }

  public String getEstimateRefund() {
    return estimateRefund;
  }

  @Override
  public void setExchangeOrder(final ExchangeOrder exchangeOrder) {
    this.exchangeOrder = exchangeOrder;
  }

  @Override
  public void setClaimExchange(final Boolean claimExchange) {
    this.claimExchange = claimExchange;
  }

  @Override
  public void setReturnLocation(final Location returnLocation) {
    this.returnLocation = returnLocation;
  }

  @Override
  public void setCollectAddress(final Address collectAddress) {
    this.collectAddress = collectAddress;
  }

  @Override
  public void setExchangeAddress(final Address exchangeAddress) {
    this.exchangeAddress = exchangeAddress;
  }

  @Override
  public void setSelfReturned(final Boolean selfReturned) {
    this.selfReturned = selfReturned;
  }

  @Override
  public void setProviderName(final String providerName) {
    this.providerName = providerName;
  }

  @Override
  public void setProviderCode(final String providerCode) {
    this.providerCode = providerCode;
  }

  @Override
  public void setFulfillmentStatusUrl(final String fulfillmentStatusUrl) {
    this.fulfillmentStatusUrl = fulfillmentStatusUrl;
  }

  @Override
  public void setReturnReferenceNumber(final String returnReferenceNumber) {
    this.returnReferenceNumber = returnReferenceNumber;
  }

  @Override
  public void setReturnFulfillmentOption(final FulfillmentOption returnFulfillmentOption) {
    this.returnFulfillmentOption = returnFulfillmentOption;
  }

  @Override
  public void setApprovedDate(final LocalDateTime approvedDate) {
    this.approvedDate = approvedDate;
  }

  @Override
  public void setClaimReturnOfferInfos(final List<ClaimReturnOfferInfo> claimReturnOfferInfos) {
    this.claimReturnOfferInfos = claimReturnOfferInfos;
  }

  // Replaces the list reference without clearing the cached imputedFulfillmentFee, so a value
  // already computed stays in place.
  @Override
  public void setClaimReturnImputedFees(final List<ClaimReturnImputedFee> claimReturnImputedFees) {
    this.claimReturnImputedFees = claimReturnImputedFees;
  }

  // Passing null makes the next getImputedFulfillmentFee call sum the fee rows again.
  public void setImputedFulfillmentFee(final Money imputedFulfillmentFee) {
    this.imputedFulfillmentFee = imputedFulfillmentFee;
  }
}
