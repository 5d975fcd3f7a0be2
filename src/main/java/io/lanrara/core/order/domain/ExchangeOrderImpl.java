/*
 * JPA entity for an order created by an exchange claim, stored in T_ORDER_EXCHANGE and joined to
 * the PlacedOrderImpl tables through JOINED inheritance. It adds a link to the originating
 * ClaimReturn and an exchange status code, which is kept as a string and converted by EnumTypeUtil
 * in the accessors. The admin presentation shows it under the CheckoutOrderImpl name, with entity
 * form actions set to NONE and a merge override that sets readOnly. isSubmitted is redefined here
 * to depend only on the inherited order status, and toString lists both its own and inherited
 * fields.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.service.type.OrderStatusType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_EXCHANGE")
@AdminPresentationClass(friendlyName = "CheckoutOrderImpl", overrideEntityFormActions = EntityFormActionType.NONE)
@Description(name = "교환 주문", comment = "교환 Claim 을 통해 생성된 교환 주문")
@AdminPresentationMergeOverrides(
        {
            @AdminPresentationMergeOverride(name = "",
                    mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
        }
)
public class ExchangeOrderImpl extends PlacedOrderImpl implements ExchangeOrder {

    // Foreign key in CLAIM_ID. The admin lookup shows the claim by its claimNumber property rather
    // than its id.
    @ManyToOne(targetEntity = ClaimReturnImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @IndexField
    @Description(name = "교환 Claim", comment = "이 교환 주문을 생성한 ClaimReturn.id")
    @AdminPresentation(friendlyName = "ClaimReturnImpl", order = 300, prominent = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "claimNumber")
    protected ClaimReturn claimReturn;

    // The status group's order is Integer.MIN_VALUE, the smallest possible int, so no other group
    // can have a lower order value.
    @Column(name = "EXCHANGE_STATUS")
    @AdminPresentation(friendlyName = "ExchangeOrderImpl_ExchangeOrderStatusType",
            broadleafEnumeration = "io.lanrara.core.order.service.type.ExchangeOrderStatusType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            prominent = true, gridOrder = 100, order = 100,
            group = @AdminPresentationGroup(name = "Group_Status", order = Integer.MIN_VALUE))
    protected String exchangeOrderStatusType;

    @Override
    public ExchangeOrderStatusType getExchangeOrderStatusType() {
        // Both directions go through EnumTypeUtil: getEnumType reads the stored code back as
        // ExchangeOrderStatusType, and getType in the setter turns a type into the code.
        return EnumTypeUtil.getEnumType(ExchangeOrderStatusType.class, exchangeOrderStatusType);
    }

    @Override
    public void setExchangeOrderStatusType(ExchangeOrderStatusType exchangeOrderStatusType) {
        this.exchangeOrderStatusType = EnumTypeUtil.getType(exchangeOrderStatusType);
    }

    @Override
    public boolean isSubmitted() {
        // The null check comes first because equals is called on getStatus(). A null status counts
        // as not submitted, as does any status other than OrderStatusType.SUBMITTED.
        if (this.getStatus() != null && this.getStatus().equals(OrderStatusType.SUBMITTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Joins every listed field, including the claimReturn entity and the order item,
        // fulfillment group, adjustment, offer code, payment and attribute collections. The result
        // therefore depends on each of those objects' own toString output.
        return MoreObjects.toStringHelper(this)
                // ExchangeOrderImpl
                .add("claimReturn", claimReturn)
                .add("exchangeOrderStatusType", exchangeOrderStatusType)
                .add("checkoutNumber", checkoutNumber)
                .add("checkoutDate", checkoutDate)
                .add("id", id)
                .add("name", name)
                .add("status", status)
                .add("subTotal", subTotal)
                .add("total", total)
                .add("submitDate", submitDate)
                .add("emailAddress", emailAddress)
                .add("phoneNumber", phoneNumber)
                .add("orderItems", orderItems)
                .add("fulfillmentGroups", fulfillmentGroups)
                .add("orderAdjustments", orderAdjustments)
                .add("addedOfferCodes", addedOfferCodes)
                .add("payments", payments)
                .add("orderOfferInfoXrefs", orderOfferInfoXrefs)
                .add("orderAttributes", orderAttributes)
                .toString();
    }

    @Override
    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    @Override
    public void setClaimReturn(final ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }
}
