/*
 * Collects the payment transactions and the failed payment responses of a workflow stage. Both
 * lists start empty, so a caller can add to a returned list without a null check. The setters
 * replace a list by reference and may store null, after which the getters return null.
 */
package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public class PaymentActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    protected List<PaymentTransaction> paymentTransactions = new ArrayList<>();
    protected List<PaymentResponseDTO> failedResponses = new ArrayList<>();

    public PaymentActivityState(String stage, T entity) {
        super(stage, entity);
    }

    public List<PaymentTransaction> getPaymentTransactions() {
        return paymentTransactions;
    }

    public List<PaymentResponseDTO> getFailedResponses() {
        return failedResponses;
    }

    public void setPaymentTransactions(final List<PaymentTransaction> paymentTransactions) {
        this.paymentTransactions = paymentTransactions;
    }

    public void setFailedResponses(final List<PaymentResponseDTO> failedResponses) {
        this.failedResponses = failedResponses;
    }
}
