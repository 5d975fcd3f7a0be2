/*
 * Accumulates refund items and a running total of their amounts; addRefundPaymentItem both records
 * an item and adds its amount through addTotal.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.dalnovan.common.money.Money;

@Getter
@Setter
@ToString
public class RefundPaymentDTO implements Serializable {

    protected Money total = Money.ZERO;

    protected boolean refunded;

    protected List<RefundPaymentItemDTO> refundPaymentItems = new ArrayList<>();

    public RefundPaymentDTO addRefundPaymentItem(RefundPaymentItemDTO refundPaymentItemDTO) {
        if (refundPaymentItems == null) {
            refundPaymentItems = new ArrayList<>();
        }

        refundPaymentItems.add(refundPaymentItemDTO);
        // Overwritten by each added item, so after items flagged true and then false the result is
        // false; the item must be non-null.
        this.refunded = refundPaymentItemDTO.isRefunded();
        return addTotal(refundPaymentItemDTO.getAmount());
    }

    public RefundPaymentDTO withTotal(Money total) {
        this.total = total;
        return this;
    }

    public RefundPaymentDTO withRefunded(boolean refunded) {
        this.refunded =refunded;
        return this;
    }

    public RefundPaymentDTO addTotal(Money amount) {
        // Covers a total that was set to null through setTotal or withTotal before adding.
        if (this.total == null) {
            this.total = Money.ZERO;
        }
        this.total = this.total.add(amount);
        return this;
    }
}
