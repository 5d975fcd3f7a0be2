/*
 * Declares lookup, creation, saving and removal of Referenced payment records, keyed by reference
 * number and payment type. The two lookup methods may throw WorkflowException.
 */
package org.dalnovan.core.payment.service;

import io.lanrara.common.workflow.WorkflowException;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.secure.Referenced;

public interface SecureOrderPaymentService {

    Referenced findSecurePaymentInfo(String referenceNumber, PaymentType paymentType) throws WorkflowException;

    Referenced save(Referenced secureOrderPayment);

    Referenced create(PaymentType paymentType);

    void remove(Referenced referenced);

    void findAndRemoveSecurePaymentInfo(String referenceNumber, PaymentType paymentType) throws WorkflowException;

}
