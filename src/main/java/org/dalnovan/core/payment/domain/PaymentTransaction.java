/*
 * Describes one payment transaction: a persisted record with audit creation time and soft-delete
 * support, linked to its OrderPayment and optionally to a parent transaction. It carries a type, a
 * Money amount, a success flag, raw response text, the customer's IP address and a string map of
 * extra fields.
 */
package org.dalnovan.core.payment.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.profile.core.domain.AdditionalFields;

public interface PaymentTransaction extends Serializable, AuditCreated, SoftDelete, AdditionalFields {

    Long getId();

    void setId(Long id);

    OrderPayment getOrderPayment();

    void setOrderPayment(OrderPayment orderPayment);

    /**
     * A parent link lets a transaction refer to another transaction, so records can form a chain.
     */
    PaymentTransaction getParentTransaction();

    void setParentTransaction(PaymentTransaction parentTransaction);

    PaymentTransactionType getType();

    void setType(PaymentTransactionType type);

    Money getAmount();

    void setAmount(Money amount);

    String getCustomerIpAddress();

    void setCustomerIpAddress(String customerIpAddress);

    String getRawResponse();

    void setRawResponse(String rawResponse);

    Boolean getSuccess();

    void setSuccess(Boolean success);

    Map<String, String> getAdditionalFields();

    void setAdditionalFields(Map<String, String> additionalFields);

    PaymentTransaction clone(PaymentTransaction transaction);

}
