/*
 * Serializable, chainable holder for one order payment's display data, built from an OrderPayment
 * by create. Each with-method assigns one field and returns the same instance. addAttribute
 * recreates the map if it was set to null. create copies the type, amounts, reference number and
 * last date, then merges in the additional fields of successful transactions.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;

@Getter
@ToString
public class PaymentDTO implements Serializable {
    private LocalDateTime paidAt;
    private String referenceNumber;
    private PaymentType paymentType;
    /**
     * Both amounts start at Money.ZERO, so they are null only if null is passed in explicitly.
     */
    private Money originAmount = Money.ZERO;
    private Money remainAmount = Money.ZERO;
    private Map<String, String> attributes = new HashMap<>();

    public PaymentDTO withPaidAt(LocalDateTime paidAt) {
        this.paidAt = paidAt;
        return this;
    }

    public PaymentDTO withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public PaymentDTO withPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentDTO withRemainAmount(Money remainAmount) {
        this.remainAmount = remainAmount;
        return this;
    }

    public PaymentDTO withOriginAmount(Money originAmount) {
        this.originAmount = originAmount;
        return this;
    }

    /**
     * Stores the caller's map reference without copying, so later addAttribute calls write into
     * that map.
     */
    public PaymentDTO withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    public PaymentDTO addAttribute(String key, String value) {
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        this.attributes.put(key, value);
        return this;
    }

    public static PaymentDTO create(OrderPayment payment) {
        PaymentDTO paymentDTO = new PaymentDTO()
                .withPaymentType(payment.getType())
                .withRemainAmount(payment.getAmount())
                .withOriginAmount(payment.getOriginAmount())
                .withReferenceNumber(payment.getReferenceNumber())
                .withPaidAt(payment.getLastDate());
        Map<String, String> attributes = new HashMap<>();
        // Later transactions overwrite earlier ones on equal keys, and failed transactions
        // contribute nothing.
        for (PaymentTransaction transaction : payment.getTransactions()) {
            if ((transaction.getSuccess() && MapUtils.isNotEmpty(transaction.getAdditionalFields()))) {
                for (Map.Entry<String, String> entry : transaction.getAdditionalFields().entrySet()) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Installs the merged map only when it has entries; otherwise the default empty map is
        // kept.
        if (MapUtils.isNotEmpty(attributes)) {
            paymentDTO.withAttributes(attributes);
        }
        return paymentDTO;
    }
}
