/*
 * Carries the type, amounts, reference number, paid time and gateway request of a payment. It also
 * holds string attributes taken from the payment's transactions. create copies these from an
 * OrderPayment and merges the additional fields of each successful transaction into attributes.
 * The with* methods set a field on this instance and return it for chaining. addAttribute can be
 * called afterwards to add further entries.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.ToString;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;

@ToString
public class PaymentDTO implements Serializable {

    private LocalDateTime paidAt;

    private String referenceNumber;

    private PaymentType paymentType;

    /**
     * Filled by create from the payment's origin amount, while remainAmount takes the payment's
     * plain amount.
     */
    private Money originAmount = Money.ZERO;

    private Money remainAmount = Money.ZERO;

    private PaymentGatewayRequestDTO paymentGatewayRequestDTO;

    /**
     * Starts as an empty map, so getAttributes returns an empty map rather than null unless
     * withAttributes(null) is called.
     */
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
     * Stores the given map itself rather than a copy, so later addAttribute calls write into the
     * caller's map.
     */
    public PaymentDTO withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    /**
     * Recreates the map when withAttributes has set it to null, so adding still works.
     */
    public PaymentDTO addAttribute(String key, String value) {
        if (this.attributes == null) {
            this.attributes = new HashMap<>();
        }

        this.attributes.put(key, value);
        return this;
    }

    public PaymentDTO withPaymentGatewayRequestDTO(PaymentGatewayRequestDTO paymentGatewayRequestDTO) {
        this.paymentGatewayRequestDTO = paymentGatewayRequestDTO;
        return this;
    }


    /**
     * The paid time comes from the payment's last date.
     */
    public static PaymentDTO create(OrderPayment payment) {
        PaymentDTO paymentDTO = new PaymentDTO()
                .withPaymentType(payment.getType())
                .withRemainAmount(payment.getAmount())
                .withOriginAmount(payment.getOriginAmount())
                .withReferenceNumber(payment.getReferenceNumber())
                .withPaidAt(payment.getLastDate())
                .withPaymentGatewayRequestDTO(payment.getPaymentGatewayRequestDTO());

        Map<String, String> attributes = new HashMap<>();
        // Failed transactions and those with no additional fields add nothing. Keys are merged in
        // transaction order, so with successful fields {a=1} and then {a=2}, a ends as 2.
        for (PaymentTransaction transaction : payment.getTransactions()) {
            if (transaction.getSuccess() && MapUtils.isNotEmpty(transaction.getAdditionalFields())) {
                for (Map.Entry<String, String> entry : transaction.getAdditionalFields().entrySet()) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // With nothing merged, the default empty map is kept.
        if (MapUtils.isNotEmpty(attributes)) {
            paymentDTO.withAttributes(attributes);
        }

        return paymentDTO;
    }

    public LocalDateTime getPaidAt() {
        return paidAt;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Money getOriginAmount() {
        return originAmount;
    }

    public Money getRemainAmount() {
        return remainAmount;
    }

    public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO() {
        return paymentGatewayRequestDTO;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
