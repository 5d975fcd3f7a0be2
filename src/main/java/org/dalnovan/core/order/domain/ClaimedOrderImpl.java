/*
 * Persists the state of an order after a cancel or return claim has been applied, linked to its
 * parent checkout order and to the claim that produced it. The claimed status and the device type
 * are stored as string type codes. Their getters convert them back through EnumTypeUtil, and their
 * setters write `getType()` or null. The three `is...Claimed` predicates all read the claimed
 * status, and `isAbnormalClaimed` also reads the inherited order status. A named bulk update
 * clears the latest-version flag on every other claimed order of the same checkout order, so that
 * only the given one keeps it.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.CheckoutOrderImpl;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * BC_CLAIMED_REFINE_LATEST_VERSIONED needs both CLAIMED_ORDER_ID and CHECKOUT_ORDER_ID. It
 * excludes the claimed order being kept and matches siblings through the PARENT_ORDER_ID join.
 * With JOINED inheritance, this table holds only the subclass columns, keyed to the inherited
 * order row.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_CLAIMED")
@Description(
        name = "클레임 반영 주문",
        comment = "원본 CheckoutOrder 에 대해 요청된 Claim 정보를 반영해 해당 취소나 반품 처리가 완료되고 난 후의 주문 상태를 관리한다."
                + " 한 주문에서 여러 주문 상품을 여러 번 취소(부분 취소)나 반품(부분 반품) 할 경우 새로운 Claim 이 요청될 때 마다 원본 CheckoutOrder 에서 기존 취소(반품)된 내역을 제외하고 클레임 처리를 하는 것이 아니라,"
                + " 이전 클레임 처리의 마지막 버전을 가지고 새로운 클레임을 처리한다."
)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(
        friendlyName = "ClaimedOrderImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        excludeFromPolymorphism = true
)
@NamedQueries(value = {
        @NamedQuery(name = "BC_CLAIMED_REFINE_LATEST_VERSIONED",
                query = "update org.dalnovan.core.order.domain.ClaimedOrder co "
                        + "set co.latestVersionedOrder = false where co.id <> :CLAIMED_ORDER_ID and co.parentOrder.id = :CHECKOUT_ORDER_ID")
})
public class ClaimedOrderImpl extends OrderImpl implements ClaimedOrder {

    /**
     * Parent Checkout order
     */
    @ManyToOne(targetEntity = CheckoutOrderImpl.class)
    @JoinColumn(name = "PARENT_ORDER_ID")
    @AdminPresentation(excluded = true, friendlyName = "ClaimedOrderImpl_ParentOrder",
            helpText = "ClaimedOrderImpl_ParentOrder_HelpText")
    protected CheckoutOrder parentOrder;
    /**
     * Claim information on Checkout Order
     */
    @ManyToOne(targetEntity = ClaimImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @AdminPresentation(excluded = true, friendlyName = "ClaimedOrderImpl_Claim",
            helpText = "ClaimedOrderImpl_Claim_HelpText")
    protected Claim claim;
    // Holds the `getType()` code of a ClaimedStatusType rather than the enum itself, so the column
    // stays a plain string.
    @Column(name = "CLAIMED_STATUS")
    @AdminPresentation(friendlyName = "ClaimedOrderImpl_ClaimedStatusType", order = 100, gridOrder = 100, prominent = true,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "org.dalnovan.core.order.domain.type.ClaimedStatusType", readOnly = true)
    protected String claimedStatusType;

    @Column(name = "DEVICE_TYPE")
    @AdminPresentation(friendlyName = "CheckoutOrderImpl_DeviceType", order = 200, gridOrder = 200, prominent = true,
            broadleafEnumeration = "io.lanrara.common.util.type.DeviceType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, readOnly = true
    )
    protected String deviceType;

    @Override
    public ClaimedStatusType getClaimedStatusType() {
        // CLAIMED is handed to getEnumType as the fallback argument, unlike `getDeviceType`, which
        // passes no fallback.
        return EnumTypeUtil.getEnumType(ClaimedStatusType.class, claimedStatusType, ClaimedStatusType.CLAIMED);
    }

    @Override
    public void setClaimedStatusType(ClaimedStatusType claimedStatusType) {
        // A null argument clears the column instead of calling `getType()` on null.
        if (claimedStatusType == null) {
            this.claimedStatusType = null;
        } else {
            this.claimedStatusType = claimedStatusType.getType();
        }
    }

    @Override
    public boolean isClaimed() {
        // An ARCHIVED claimed status forces false. Otherwise, only an exact CLAIMED status yields
        // true.
        if (!isArchivedClaimed()) {
            return getClaimedStatusType() != null && getClaimedStatusType().equals(ClaimedStatusType.CLAIMED);
        }

        return false;
    }

    @Override
    public boolean isAbnormalClaimed() {
        // This inner test is reached only when the claimed status is not ARCHIVED and the order
        // status equals CLAIMED. There, a claimed status of CLAIMED gives false and CANCELLED
        // gives true.
        if (!isArchivedClaimed() && getStatus().equals(OrderStatusType.CLAIMED)) {
            return (getClaimedStatusType() != null)
                    && (getClaimedStatusType().equals(ClaimedStatusType.CANCELLED) || getClaimedStatusType().equals(ClaimedStatusType.ARCHIVED));
        }

        // Fall-through case: an archived claimed order, or any order status other than CLAIMED,
        // counts as abnormal. For example, ARCHIVED with any order status returns true here.
        return true;
    }

    @Override
    public boolean isArchivedClaimed() {
        return getClaimedStatusType() != null && getClaimedStatusType().equals(ClaimedStatusType.ARCHIVED);
    }

    @Override
    public DeviceType getDeviceType() {
        // No fallback is passed, unlike `getClaimedStatusType`.
        return EnumTypeUtil.getEnumType(DeviceType.class, this.deviceType);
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
    public CheckoutOrder getParentOrder() {
        return parentOrder;
    }

    @Override
    public Claim getClaim() {
        return claim;
    }

    // The parent set here fills PARENT_ORDER_ID, which the latest-version named update uses to
    // find sibling claimed orders.
    @Override
    public void setParentOrder(final CheckoutOrder parentOrder) {
        this.parentOrder = parentOrder;
    }

    @Override
    public void setClaim(final Claim claim) {
        this.claim = claim;
    }
}
