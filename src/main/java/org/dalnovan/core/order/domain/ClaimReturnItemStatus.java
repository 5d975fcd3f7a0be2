/*
 * Describes one inspection result of a return: a count of units that share one
 * ReturnItemStatusType, tied to a ClaimItemFGItemXref, together with an inspector's note. It also
 * carries the EssentialEntity and SiteAware contracts.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;

import org.dalnovan.core.order.domain.type.ReturnItemStatusType;

public interface ClaimReturnItemStatus extends EssentialEntity, SiteAware {
	Long getId();

	void setId(Long id);

	ClaimItemFGItemXref getClaimItemFGItemXref();

	void setClaimItemFGItemXref(ClaimItemFGItemXref claimItemFGItemXref);

	ReturnItemStatusType getReturnItemStatusType();

	void setReturnItemStatusType(ReturnItemStatusType returnItemStatusType);

	String getMessage();

	void setMessage(String message);

	Integer getQuantity();

	void setQuantity(Integer quantity);
}
