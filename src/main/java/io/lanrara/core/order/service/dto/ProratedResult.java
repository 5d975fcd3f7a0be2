/*
 * Collects, for one fulfillment group item id, the amount each payment type covers, and keeps
 * totalAmount as the sum of those amounts whenever payments are set or added. Amounts can later be
 * lowered per type with subtractPayment, and the object is read from JSON with Gson and rendered
 * as JSON by toString.
 */
package io.lanrara.core.order.service.dto;

import com.google.gson.Gson;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

@Getter
@Setter
public class ProratedResult implements Serializable {

    protected Long fgiId;

    protected Money totalAmount;

    protected List<ProratedResultPayment> payments = new ArrayList<>();

    /**
     * totalAmount stays null until withPayments or addPayment sets it.
     */
    public ProratedResult(Long fgiId) {
        this.fgiId = fgiId;
    }

    public ProratedResult withPayments(List<ProratedResultPayment> payments) {
        this.payments = payments;
        // Recomputed from a fresh Money on each call rather than added to the old total; a null
        // list leaves that fresh Money as the total.
        this.totalAmount = new Money();
        for (ProratedResultPayment prp : CollectionUtils.emptyIfNull(payments)) {
            this.totalAmount = this.totalAmount.add(prp.getAmount());
        }
        return this;
    }

    public ProratedResult addPayment(ProratedResultPayment payment) {
        payments.add(payment);
        if (totalAmount == null) {
            totalAmount = new Money();
        }
        totalAmount = totalAmount.add(payment.getAmount());
        return this;
    }

    public void subtractPayment(PaymentType paymentType, Money subtract) {
        if (paymentType == null || subtract == null) {
            return;
        }

        // A null or empty list throws, although null arguments above return quietly.
        if (!CollectionUtils.isNotEmpty(payments)) {
            throw new RuntimeException("Cannot subtract payment - PaymentType "+ paymentType.getType() +". There is no payment records.");
        }

        // Every entry with an equal payment type is reduced by the full amount; an entry of 5000
        // with a subtract of 2000 becomes 3000, and an equal amount leaves it at zero.
        for (ProratedResultPayment prp : payments) {
            if (prp.getPaymentType().equals(paymentType)) {
                if (prp.getAmount().greaterThanOrEqual(subtract)) {
                    prp.setAmount(prp.getAmount().subtract(subtract));
                } else {
                    throw new RuntimeException("Cannot subtract payment - PaymentType "+ paymentType.getType() +". Remain amount is " + prp.getAmount() +". but to subtract amount is " + subtract.getAmount());
                }
            }
        }
    }

    public static ProratedResult fromJson(String json) {
        return json == null ? null : new Gson().fromJson(json, ProratedResult.class);
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
