/*
 * Turns a payment transaction on the credit gateway into a credit entry on the payment request DTO
 * being built, and leaves transactions on other gateway types to other handlers. The credit type,
 * account number and amount written here are what the credit gateway transaction service later
 * reads back from each credit entry.
 */
package io.lanrara.core.payment.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.payment.domain.PaymentTransaction;

/**
 * The manager name matches the Spring bean name of OrderToPaymentRequestDTOExtensionManager, which
 * ties this handler to that manager.
 */
@RegisterExtensionHandler( manager = "rcmOrderToPaymentRequestDTOExtensionManager", priority = 100)
public class CreditPaymentTrasactionExtensionHandler  implements OrderToPaymentRequestDTOExtensionHandler {

    @Override
    public ExtensionResultStatusType translateExtendedPaymentTransaction(ExtensionResultHolder<PaymentRequestDTO> erh, PaymentTransaction paymentTransaction) {
        if(paymentTransaction.getOrderPayment().getGatewayType().equals(PaymentGatewayType.CREDIT)) {
            PaymentRequestDTO requestDTO = erh.getResult();
            PaymentType paymentType = paymentTransaction.getOrderPayment().getType();
            // The builder's done() hands back the request DTO, which must be stored in the holder
            // again for the change to be seen.
            requestDTO = requestDTO.credit(paymentType.getType())
                    .accountNumber(paymentTransaction.getOrderPayment().getReferenceNumber())
                    .amount(paymentTransaction.getAmount().getAmount())
                    .done();
            erh.setResult(requestDTO);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        // Other gateway types leave the holder's result untouched.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
