/*
 * Contract for a record that ties one ClaimItem to a ReturnItemStatusType, a message and the
 * number of returned units put under that status, extending EssentialEntity and SiteAware.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.core.order.service.type.ReturnItemStatusType;

public interface ClaimReturnItemStatus extends EssentialEntity, SiteAware {

    @Override
    Long getId();

    void setId(Long id);

    ClaimItem getClaimItem();

    void setClaimItem(ClaimItem claimItem);

    ReturnItemStatusType getReturnItemStatusType();

    void setReturnItemStatusType(ReturnItemStatusType type);

    String getMessage();

    void setMessage(String message);

    Integer getQuantity();

    void setQuantity(Integer quantity);

}
