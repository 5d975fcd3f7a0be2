/*
 * Models an order version produced after a cancel claim is applied to a placed order, stored as a
 * JPA entity in its own table on top of the base order mapping. Each version links back to its
 * parent placed order and to the cancel claim that produced it. Device type and replaced status
 * are stored as string codes, and the getters and setters convert them to and from typed enum
 * objects. The named update query keeps one version per parent flagged as latest by clearing the
 * flag on all of its siblings.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ReplacedStatusType;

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
import org.dalnovan.core.order.domain.OrderImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_REPLACED")
@Description(
		name = "변경된 주문",
		comment = "원본 PlacedOrder 에 대해 요청된 Claim 정보를 반영해 해당 취소나 반품 처리가 완료되고 난 후의 주문 상태를 관리한다. " +
						  "한 주문에서 여러 주문 상품을 여러 번 취소(부분 취소)나 반품(부분 반품) 할 경우 새로운 Claim 이 요청될 때 마다 원본 CheckoutOrder 에서 기존 취소(반품)된 내역을 제외하고 클레임 처리를 하는 것이 아니라, 이전 클레임 처리의 마지막 버전을 가지고 새로운 클레임을 처리한다.")
@AdminPresentationClass(
		friendlyName = "ReplacedOrderImpl",
		populateToOneFields = PopulateToOneFieldsEnum.TRUE,
		excludeFromPolymorphism = true
)
@NamedQueries({
		// Sets latestVersionedOrder to false on every replaced order of the given parent except
		// REPLACED_ORDER_ID. For example, with parent 10 having versions 1, 2 and 3 and id 3
		// passed, versions 1 and 2 become false. Version 3 is left untouched, so the caller must
		// set its own flag to true.
		@NamedQuery(
				name = "RCM_REPLACED_REFINE_LATEST_VERSIONED",
				query = "update io.lanrara.core.order.domain.ReplacedOrder co set co.latestVersionedOrder = false where co.id <> :REPLACED_ORDER_ID and co.parentOrder.id = :CHECKOUT_ORDER_ID")
})
public class ReplacedOrderImpl extends OrderImpl implements ReplacedOrder {

	// Many versions can point at one placed order through PARENT_ORDER_ID, and the named query
	// filters siblings by this id.
	@ManyToOne(targetEntity = PlacedOrderImpl.class)
	@JoinColumn(name = "PARENT_ORDER_ID")
	@IndexField
	@AdminPresentation(excluded = true, friendlyName = "ReplacedOrderImpl_ParentOrder", helpText = "ReplacedOrderImpl_ParentOrder_HelpText")
	protected PlacedOrder parentOrder;

	// Holds the enum's type code, not the enum object; it is read-only in the admin screen and is
	// converted in getDeviceType and setDeviceType.
	@Column(name = "DEVICE_TYPE")
	@AdminPresentation(
			friendlyName = "CheckoutOrderImpl_DeviceType",
			order = 200,
			gridOrder = 200,
			prominent = true,
			broadleafEnumeration = "io.lanrara.common.util.type.DeviceType",
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
			readOnly = true
	)
	protected String deviceType;

	// This is the cancel claim whose processing produced this order version.
	@ManyToOne(targetEntity = ClaimCancelImpl.class)
	@JoinColumn(name = "CLAIM_ID")
	@IndexField
	@AdminPresentation(excluded = true, friendlyName = "ReplacedOrderImpl_Claim", helpText = "ReplacedOrderImpl_Claim_HelpText")
	protected ClaimCancel claimCancel;

	// Holds the raw status code string, which getReplacedStatusType converts back into an enum
	// value.
	@Column(name = "REPLACED_STATUS")
	@AdminPresentation(
			friendlyName = "ReplacedOrderImpl_ReplacedStatusType",
			order = 100,
			gridOrder = 100,
			prominent = true,
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
			broadleafEnumeration = "io.lanrara.core.order.service.type.ReplacedStatusType",
			readOnly = true
	)
	protected String replacedStatusType;

	@Override
	public DeviceType getDeviceType() {
		// The code is looked up with no default value, unlike the status getter below.
		return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
	}

	@Override
	public void setDeviceType(DeviceType deviceType) {
		// A null argument clears the column; otherwise the enum's getType code is stored.
		if(deviceType == null) this.deviceType = null;
		else this.deviceType = deviceType.getType();
	}

	@Override
	public ReplacedStatusType getReplacedStatusType() {
		// Passes CLAIMED as the default value for the lookup, which sets it apart from
		// getDeviceType.
		return EnumTypeUtil.getEnumType(ReplacedStatusType.class, replacedStatusType, ReplacedStatusType.CLAIMED);
	}

	@Override
	public void setReplacedStatusType(ReplacedStatusType replacedStatusType) {
		// Storing null leaves the column empty, and later reads then go through the CLAIMED
		// default in the getter.
		if(replacedStatusType == null) this.replacedStatusType = null;
		else this.replacedStatusType = replacedStatusType.getType();
	}

	@Override
	public String toString() {
		// Related entities are printed only by their id values, through StringUtil, rather than by
		// their full toString; device type is not included in the output.
		return MoreObjects.toStringHelper(this)
							.add("id", id)
							.add("clonedId", clonedId)
							.add("parentOrder", StringUtil.getIdValueFromEntity(parentOrder))
							.add("claimCancel", StringUtil.getIdValueFromEntity(claimCancel))
							.add("replacedStatusType", replacedStatusType)
							.toString();
	}

	@Override
	public PlacedOrder getParentOrder() {
		return parentOrder;
	}

	@Override
	public ClaimCancel getClaimCancel() {
		return claimCancel;
	}

	@Override
	public void setParentOrder(final PlacedOrder parentOrder) {
		this.parentOrder = parentOrder;
	}

	@Override
	public void setClaimCancel(final ClaimCancel claimCancel) {
		this.claimCancel = claimCancel;
	}
}
