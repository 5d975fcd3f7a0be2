/*
 * Stores one row per inspection result, so one ClaimItemFGItemXref can own several rows, each
 * counting the units found in one ReturnItemStatusType. The status is kept as a code string and
 * mapped back to the type on read. The quantity starts at 0 on new instances. Rows are cached in
 * the same blOrderElements region as the other order elements.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.NumberUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.order.domain.type.ReturnItemStatusType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN_ITEM_STATUS")
@Description(name = "클레임 상품 상태",
			comment = "클레임 처리 과정에서 수거된 상품의 현재 상태를 관리한다. 클레임에 대한 귀책사유 판정 및 배송비 부과 등에서 이 정보를 활용한다.")
@AdminPresentationClass(friendlyName = "ClaimReturnItemStatusImpl")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
public class ClaimReturnItemStatusImpl implements ClaimReturnItemStatus {
	/**
	 * The database assigns the id through an identity column, so it stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "DETAIL_ID")
	@Description(name = "ID", comment = "시퀀스 ID")
	protected Long id;

	/**
	 * No cascade is declared, so the linked xref must be saved on its own. The field is left out
	 * of the admin form.
	 */
	@ManyToOne(targetEntity = ClaimItemFGItemXrefImpl.class)
	@JoinColumn(name = "XREF_ID")
	@Description(name = "검품 정보 ID", comment = "검품 정보와의 매핑 관리")
	@IndexField
	@AdminPresentation(excluded = true)
	protected ClaimItemFGItemXref claimItemFGItemXref;

	/**
	 * Code string of a ReturnItemStatusType. Null means no status has been recorded, and the
	 * getter then returns null instead of a default.
	 */
	@Column(name = "ITEM_STATUS_TYPE")
	@Description(name = "반품된 상품의 상태",
			comment = "반품된 상품이 양품이었는지, 최초 불량이었는지, 고객 과실로 인한 파손이 있었는지, 아니면 아직 확인하지 못한 상태(상품이 입고되지 않았거나) 인지 등에 대한 검품 상태")
	@AdminPresentation(friendlyName = "ClaimReturnItemStatusImpl_ReturnItemStatusType",
			order = 1000,
			broadleafEnumeration = "org.dalnovan.core.order.domain.type.ReturnItemStatusType",
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, prominent = true, gridOrder = 1000)
	protected String returnItemStatusType;

	/**
	 * The column length limits this to 2000 characters. The admin edits it as basic HTML, so the
	 * stored text may contain markup.
	 */
	@Column(name = "CONFIRM_MESSAGE", length = 2000)
	@Description(name = "코멘트",
			comment = "검품 담당자가 간단히 기록하는 메시지. 2000 자 이내.")
	@AdminPresentation(friendlyName = "ClaimReturnItemStatusImpl_Comment",
			order = 2000, fieldType = SupportedFieldType.HTML_BASIC)
	protected String message;

	/**
	 * Initialized to 0, so a new row counts no units until set, though the setter can still store
	 * null. The getter passes the value through NumberUtil.getInt.
	 */
	@Column(name = "QUANTITY")
	@Description(name = "수량",
			comment = "지정된 ReturnItemStatusType으로 분류된 반품 상품의 수량. 정상 입고된 상품 X개, 파손된 상품 Y개 등에 대한 정보를 관리한다.")
	@AdminPresentation(friendlyName = "ClaimReturnItemStatusImpl_Quantity",
			order = 3000, prominent = true, gridOrder = 3000)
	protected Integer quantity = 0;

	/**
	 * Unlike the return status on the claim, there is no fallback here. A missing code yields
	 * null, and any other code is looked up with ReturnItemStatusType.getInstance.
	 */
	@Override
	public ReturnItemStatusType getReturnItemStatusType() {
		return returnItemStatusType == null ? null : ReturnItemStatusType.getInstance(ReturnItemStatusType.class, returnItemStatusType);
	}

	@Override
	public void setReturnItemStatusType(ReturnItemStatusType returnItemStatusType) {
		if (returnItemStatusType == null) this.returnItemStatusType = null;
		else this.returnItemStatusType = returnItemStatusType.getType();
	}

	@Override
	public Integer getQuantity() {
		return NumberUtil.getInt(quantity);
	}

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public ClaimItemFGItemXref getClaimItemFGItemXref() {
		return this.claimItemFGItemXref;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setClaimItemFGItemXref(final ClaimItemFGItemXref claimItemFGItemXref) {
		this.claimItemFGItemXref = claimItemFGItemXref;
	}

	@Override
	public void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public void setQuantity(final Integer quantity) {
		this.quantity = quantity;
	}
}
