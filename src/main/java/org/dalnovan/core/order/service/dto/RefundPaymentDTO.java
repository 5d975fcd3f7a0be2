/*
 * Serializable accumulator for a refund that collects item DTOs and keeps a running total.
 * addRefundPaymentItem appends an item and adds its amount through addTotal. It also overwrites
 * the refunded flag with that item's flag, so after several adds the flag reflects only the last
 * item.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;

@Getter
@ToString
public class RefundPaymentDTO implements Serializable {

    private Money total = Money.ZERO;
    private boolean refunded;
    private List<RefundPaymentItemDTO> refundPaymentItems = new ArrayList<>();

    public RefundPaymentDTO addRefundPaymentItem(RefundPaymentItemDTO refundPaymentItemDTO) {
        if (refundPaymentItems == null) {
            refundPaymentItems = new ArrayList<>();
        }
        this.refundPaymentItems.add(refundPaymentItemDTO);
        this.refunded = refundPaymentItemDTO.isRefunded();
        return this.addTotal(refundPaymentItemDTO.getAmount());
    }

    public RefundPaymentDTO withTotal(Money total) {
        this.total = total;
        return this;
    }

    public RefundPaymentDTO withRefunded(boolean refunded) {
        this.refunded = refunded;
        return this;
    }

    public RefundPaymentDTO addTotal(Money amount) {
        // A total set to null through withTotal restarts from zero, so withTotal(null) followed by
        // adding 5 gives 5.
        if (total == null) {
            total = Money.ZERO;
        }
        this.total = this.total.add(amount);
        return this;
    }

}
