/*
 * Fills a payment request with credit details when a transaction's order payment uses the credit
 * gateway, and leaves every other transaction untouched. It registers with the order-to-request
 * extension manager at priority 100.
 */
package org.dalnovan.core.payment.service.extension;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.payment.domain.PaymentTransaction;

@RegisterExtensionHandler(manager = "blOrderToPaymentRequestDTOExtensionManager", priority = 100)
public class CreditPaymentTrasactionExtensionHandler implements OrderToPaymentRequestDTOExtensionHandler {

    @Override
    public ExtensionResultStatusType translateExtendedPaymentTransaction(ExtensionResultHolder<PaymentRequestDTO> erh,
        PaymentTransaction paymentTransaction) {
        // Both getOrderPayment() and getGatewayType() must be non-null here, or the equals call
        // throws.
        if (paymentTransaction.getOrderPayment().getGatewayType().equals(PaymentGatewayType.CREDIT)) {
            PaymentRequestDTO requestDTO = erh.getResult();
            PaymentType paymentType = paymentTransaction.getOrderPayment().getType();


            // Adds a credit entry keyed by the payment type's name. The order payment's reference
            // number is the account and the transaction amount is the value. done() hands back the
            // request.
            requestDTO = requestDTO.credit(paymentType.getType())
                .accountNumber(paymentTransaction.getOrderPayment().getReferenceNumber())
                .amount(paymentTransaction.getAmount().getAmount())
                .done();



            erh.setResult(requestDTO);

            // HANDLED_STOP follows storing the result; NOT_HANDLED leaves the holder as it was.
            return ExtensionResultStatusType.HANDLED_STOP;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
