/*
 * Declares the payment-time checks that extension handlers may take part in. Each method has a
 * default that returns NOT_HANDLED and leaves its holder or binding result untouched, and
 * isEnabled defaults to true. An implementation therefore overrides only the checks it actually
 * performs.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.credit.domain.dto.CreditDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.springframework.validation.BindingResult;

/**
 * 결제 프록시 핸들러
 */
public interface CheckoutPaymentExtensionHandler extends ExtensionHandler {

    /**
     * The default makes no balance check and leaves resultHolder unset.
     */
    default ExtensionResultStatusType checkBalanceIfNeeded(Long orderId,
                                            PaymentForm form,
                                            BindingResult bindingResult,
                                            ExtensionResultHolder<CreditDTO> resultHolder) throws CheckoutOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 결제 가능한 주문인지 검증한다.
     * @param orderId checkout order id
     * @return 처리여부
     */
    default ExtensionResultStatusType validateUnconfirmedOrderPayment(Long orderId,
                                                                      BindingResult bindingResult) throws CheckoutOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The default adds no validation and leaves erh unset.
     */
    default ExtensionResultStatusType validateInternalCreditPaymentRequest(Long orderId,
                                                                PaymentForm form,
                                                                Money checkoutAmount,
                                                                ExtensionResultHolder<BindingResult> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 핸들러 활성화 여부를 반환한다.
     * @return 활성화 여부
     */
    default boolean isEnabled() {
        return true;
    }
}
