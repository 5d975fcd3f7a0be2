/*
 * JPA entity for an order placed through checkout, stored in its own joined table beside the
 * placed-order data. Its named queries support purchase-restriction checks, version and cancel
 * updates on a checkout order, and clean-up of unchosen candidate offers. The creation type and
 * first-buy type are kept as string codes and converted to their type objects at the accessors.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.service.type.CheckoutCreateType;
import io.lanrara.core.order.service.type.FirstBuyType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;

/**
 * The empty-name merge override marks every property read-only in the admin.
 * RCM_CHECKOUT_REFINE_LATEST_VERSIONED and RCM_CHECKOUT_REFINE_CANCELLED are run by
 * OrderManagementDaoImpl.refineLatestVersionedOrder.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_CHECKOUT")
@AdminPresentationClass(friendlyName="CheckoutOrderImpl")
@Description(
        name="결제된 주문",
        comment="고객이 주문서를 통해 주문한 경우 Order 를 확장한 CheckoutOrder 에 결제 주문 관련 정보를 저장한다. CheckoutOrder 는 취소나 반품 등의 하위 Claim 정보를 관리한다."
)
@AdminPresentationMergeOverrides(@AdminPresentationMergeOverride(name = "", mergeEntries = {
		@AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)}))
@NamedQueries(
{
		// Finds a customer's SUBMITTED orders that hold an item of the given SKU, with
		// checkoutDate in the half-open range [AVAILABLE_AT, AVAILABLE_UNTIL). The _WITHOUT_DATE
		// variant drops the date condition. Neither selects distinct, so an order with two
		// matching items comes back twice. The delete query removes an order's candidate offers
		// whose chosen flag is null or false.
		@NamedQuery(name = "BC_CHECKOUT_RESTRICTION", query="select item.order from org.dalnovan.core.order.domain.DiscreteOrderItem item , org.dalnovan.core.order.domain.Order o"
                + " where item.order.id = o.id "
                + " and  o.customer.id = :CUSTOMER_ID "
                + " and item.sku.id = :SKU_ID and (o.status = 'SUBMITTED') and o.checkoutDate is not null and o.checkoutDate >= :AVAILABLE_AT and o.checkoutDate < :AVAILABLE_UNTIL"),
        @NamedQuery(name = "BC_CHECKOUT_RESTRICTION_WITHOUT_DATE", query="select item.order from org.dalnovan.core.order.domain.DiscreteOrderItem item , org.dalnovan.core.order.domain.Order o "
                + " where item.order.id = o.id "
                + "         and  o.customer.id = :CUSTOMER_ID"
                + "         and item.sku.id = :SKU_ID"
                + "        and (o.status = 'SUBMITTED')"),
        @NamedQuery(name = "RCM_CHECKOUT_REFINE_LATEST_VERSIONED", query="update io.lanrara.core.order.domain.CheckoutOrder co"
                + " set co.latestVersionedOrder = false"
                + " where co.id = :CHECKOUT_ORDER_ID"),
        @NamedQuery(name = "RCM_CHECKOUT_REFINE_CANCELLED", query="update io.lanrara.core.order.domain.CheckoutOrder co"
                + " set co.status = 'CANCELLED'"
                + " where co.id = :CHECKOUT_ORDER_ID"),
        @NamedQuery(name = "RCM_REMOVE_USELESS_CANDIDATE_ORDER_OFFERS", query = "delete from io.lanrara.core.offer.domain.CandidateOffer co where (co.chosen is null or co.chosen = false) and co.order.id = :ORDER_ID")
})
/**
 * 구매 시 사용되는 정보 처리를 위한 CheckoutOrder
 */
public class CheckoutOrderImpl extends PlacedOrderImpl implements CheckoutOrder {

	// index by checkout_created_type
    @Column(name="CHECKOUT_CREATE_TYPE")
    @IndexField(columnList = "CHECKOUT_CREATE_TYPE, CHECKOUT_PARAMS")
	@AdminPresentation(excluded = true, friendlyName="CheckoutOrderImpl_CheckoutCreatedType", helpText="CheckoutOrderImpl_CheckoutCreatedType_HelpText")
	protected String checkoutCreatedType;
	
	// Kept as the type's string code and shown in the admin as a read-only enumeration in the
	// checkout group.
	@Column(name="CHECKOUT_FIRST_BUY_TYPE")
    @AdminPresentation(friendlyName="CheckoutOrderImpl_FirstBuyType", readOnly = true, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
    		group=@AdminPresentationGroup(name="CheckoutOrderImpl_Checkout_Group", order=1), order = 1000, broadleafEnumeration = "io.lanrara.core.order.service.type.FirstBuyType")
	protected String firstBuyType;
	
    // Free-form string, indexed together with CHECKOUT_CREATE_TYPE by the index declared on that
    // field.
    @Column(name="CHECKOUT_PARAMS")
    @AdminPresentation(excluded = true, friendlyName="CheckoutOrderImpl_CheckoutParameters", helpText="CheckoutOrderImpl_CheckoutParameters_HelpText")
	protected String checkoutParameters;
	
	
	
	
	@Override
	public CheckoutCreateType getCheckoutCreatedType() {
		// A null column reads as CART, so rows written without a type behave as cart checkouts.
		return checkoutCreatedType == null?CheckoutCreateType.CART:CheckoutCreateType.getInstance(CheckoutCreateType.class, checkoutCreatedType);
	}
	
	@Override
	public void setCheckoutCreatedType(CheckoutCreateType checkoutCreatedType) {
		// Null is stored as CART's code, so once this setter runs, the column is never null.
		if (checkoutCreatedType == null) {
			this.checkoutCreatedType = CheckoutCreateType.CART.getType();
		} else {
			this.checkoutCreatedType = checkoutCreatedType.getType();
		}
	}
	
	@Override
	public FirstBuyType getFirstBuyType() {
		// EnumTypeUtil converts between the stored code and FirstBuyType in both directions.
		return EnumTypeUtil.getEnumType(FirstBuyType.class, firstBuyType);
	}
	
	@Override
	public void setFirstBuyType(FirstBuyType firstBuyType) {
		this.firstBuyType = EnumTypeUtil.getType(firstBuyType);
	}

	
	
	// Adds updatedAt, checkoutNumber and deviceType to the parent hash. Because updatedAt takes
	// part, the same instance hashes differently before and after its update timestamp changes.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((getUpdatedAt() == null) ? 0 : getUpdatedAt().hashCode());
		result = prime * result + ((checkoutNumber == null) ? 0 : checkoutNumber.hashCode());
		result = prime * result + ((deviceType == null) ? 0 : deviceType.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		// Customer is printed through StringUtil.getIdValueFromEntity rather than as the entity.
		// Collection fields such as claims, orderItems and payments are each rendered with their
		// own toString.
		return MoreObjects.toStringHelper(this).add("id", id).add("orderNumber", getOrderNumber()).add("checkoutNumber", checkoutNumber).add("checkoutDate", checkoutDate).add("replacedOrders", replacedOrders).add("claims", claims).add("name", name).add("customer", StringUtil.getIdValueFromEntity(customer)).add("status", status).add("subTotal", subTotal).add("total", total).add("submitDate", submitDate).add("emailAddress", emailAddress).add("phoneNumber", phoneNumber).add("excludeReward", excludeReward).add("orderItems", orderItems).add("fulfillmentGroups", fulfillmentGroups).add("orderAdjustments", orderAdjustments).add("addedOfferCodes", addedOfferCodes).add("candidateOrderOffers", candidateOrderOffers).add("payments", payments).add("orderOfferInfoXrefs", orderOfferInfoXrefs).add("orderAttributes", orderAttributes).add("rewardAmount", rewardAmount).toString();
	}

	@Override
	public String getCheckoutParameters() {
		return checkoutParameters;
	}

	@Override
	public void setCheckoutParameters(final String checkoutParameters) {
		this.checkoutParameters = checkoutParameters;
	}
    
}
