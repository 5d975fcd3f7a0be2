/*
 * Result of a claim operation, carrying the order and claim numbers. The inherited error field
 * feeds the computed success flag.
 */
package org.dalnovan.core.order.service.call;

import io.lanrara.common.workflow.exception.AbstractErrorBaseDTO;

import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor
public class ClaimResultDTO extends AbstractErrorBaseDTO<ClaimResultDTO> {

    private boolean succeed;
    private String orderNumber;
    private String claimNumber;

    /**
     * Computed rather than read from the field. With no error it returns true. With an error it
     * still returns true when a claim number was assigned. For example, an error plus claim number
     * "" gives false.
     */
    public boolean isSucceed() {
        return super.error == null ? true : StringUtils.isNotBlank(this.claimNumber) ? true : false;
    }

    public ClaimResultDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public ClaimResultDTO withClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
        return this;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getClaimNumber() {
        return claimNumber;
    }
}
